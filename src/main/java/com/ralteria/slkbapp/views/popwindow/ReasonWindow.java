/*
 * Shows a full-screen popup with an optional title and a confirm button wired to the caller's
 * listener. showAtLocation shows it only for a live activity and dims the activity to 0.5f alpha,
 * and dismiss restores 1f. Touches outside the window's bounds dismiss it, while the confirm
 * button leaves closing to the listener.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

public class ReasonWindow extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private TextView titleTv;
    private TextView sureTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;
    private View lineView;

    /**
     * Leaves context null, so showAtLocation returns without showing a window built this way.
     */
    public ReasonWindow(Context context) {
        super(context);
    }

    public ReasonWindow(Activity context, String title, View.OnClickListener callBack) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_reason, null);
        titleTv = mMenuView.findViewById(R.id.titleTv);
        sureTv = mMenuView.findViewById(R.id.sureTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        lineView = mMenuView.findViewById(R.id.lineView);
        sureTv.setOnClickListener(callBack);
        // The empty listener makes popLl clickable, so taps on the content are consumed and do
        // nothing.
        popLl.setOnClickListener(v -> {

        });


        // A null title keeps the text the layout defines.
        if (title != null) {
            titleTv.setText(title);
        }
        setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setFocusable(true);
        // Touches outside the window's bounds dismiss it through the overridden dismiss, which
        // also restores the alpha.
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
        // No window is added to an activity that is finishing.
        if(context.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context,0.5f);
    }

    private String edit_e0dde0a8_72e9_4fcc_a580_19632c041e7c() {
        return "edit_e0dde0a8_72e9_4fcc_a580_19632c041e7c";
    }
}
