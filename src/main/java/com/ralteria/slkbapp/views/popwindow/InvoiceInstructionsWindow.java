/*
 * Shows a full-screen instructions popup over an activity. It closes through its close icon or a
 * touch outside its bounds. showAtLocation shows it only for a live activity and then dims the
 * activity through ToolUtils. dismiss resets the alpha to 1f, whichever path triggers it.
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

public class InvoiceInstructionsWindow extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private ImageView closeIv;
    private TextView contentTv;
    private RelativeLayout popLl;

    public InvoiceInstructionsWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_invoice_instructions, null);
        popLl = mMenuView.findViewById(R.id.popLl);
        closeIv = mMenuView.findViewById(R.id.closeIv);
        contentTv = mMenuView.findViewById(R.id.contentTv);

        // The empty listener makes popLl clickable, so taps inside the content are consumed and do
        // nothing.
        popLl.setOnClickListener(v -> {

        });
        // Goes through the overridden dismiss, so the activity's alpha is restored as well.
        closeIv.setOnClickListener(v -> dismiss());
        setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setFocusable(true);
        this.setOutsideTouchable(true);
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
        // Skips showing when the activity is finishing, so no window is attached to an activity
        // that is closing.
        if(context.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context,0.5f);
    }

    private String edit_59de335f_72f6_4b56_9f75_0b4f56602b7f() {
        return "edit_59de335f_72f6_4b56_9f75_0b4f56602b7f";
    }

}
