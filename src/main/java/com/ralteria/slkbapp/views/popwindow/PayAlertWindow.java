/*
 * Shows a full-screen payment prompt with a styled title and two buttons that share one caller
 * listener. showAtLocation shows it only for a live activity and lowers the activity's alpha to
 * 0.5f, and dismiss sets it back to 1f. Neither button closes the window by itself.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

public class PayAlertWindow extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private TextView titleTv;
    private TextView leftTv;
    private TextView rightTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;

    /**
     * Leaves context null, so showAtLocation returns without showing a window built this way.
     */
    public PayAlertWindow(Context context) {
        super(context);
    }

    public PayAlertWindow(Activity context, SpannableString title, View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_pay_alert, null);
        leftTv = mMenuView.findViewById(R.id.leftTv);
        titleTv = mMenuView.findViewById(R.id.titleTv);
        rightTv = mMenuView.findViewById(R.id.rightTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        // Taking a SpannableString keeps any spans the caller applied to the title.
        titleTv.setText(title);
        leftTv.setOnClickListener(onClickListener);
        // Both buttons get the same listener, which can tell them apart only by the clicked view
        // it receives.
        rightTv.setOnClickListener(onClickListener);
        // The empty listener makes popLl clickable, so taps on the content are consumed and do
        // nothing.
        popLl.setOnClickListener(v -> {

        });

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
        // No window is added to an activity that is finishing.
        if(context.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context,0.5f);
    }

    private String edit_25cbeece_0219_4b19_8541_b517afe33d96() {
        return "edit_25cbeece_0219_4b19_8541_b517afe33d96";
    }
}
