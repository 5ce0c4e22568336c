/*
 * Shows a full-screen tip popup with an optional title and a close icon whose click is handled
 * entirely by the caller. Outside touches do not close it, and the close icon does not call
 * dismiss itself. dismiss restores the activity's alpha, which showAtLocation lowered to 0.5f.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

public class InvoiceSuccessTipsWindow extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private ImageView closeIv;
    private TextView titleTv;
    private RelativeLayout popLl;

    /**
     * Leaves context null, so showAtLocation returns without showing a window built this way.
     */
    public InvoiceSuccessTipsWindow(Context context) {
        super(context);
    }

    public InvoiceSuccessTipsWindow(Activity context, String title, View.OnClickListener onClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_invoice_tips, null);
        popLl = mMenuView.findViewById(R.id.popLl);
        closeIv = mMenuView.findViewById(R.id.closeIv);
        titleTv = mMenuView.findViewById(R.id.titleTv);
        // A null title keeps the text the layout defines.
        if (title != null) {
            titleTv.setText(title);
        }
        popLl.setOnClickListener(v -> {

        });
        // The icon runs only the caller's listener, so the window stays open unless that listener
        // dismisses it.
        closeIv.setOnClickListener(onClick);
        setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setFocusable(true);
        // Touches outside the window's bounds do not dismiss it.
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void dismiss() {
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context,1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (context == null)
            return;
        // Skips showing for a finishing activity.
        if(context.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context,0.5f);
    }

    private String edit_6cec54f6_9328_4bdc_8b85_4a5c4f1c3da0() {
        return "edit_6cec54f6_9328_4bdc_8b85_4a5c4f1c3da0";
    }
}
