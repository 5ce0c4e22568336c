/*
 * Shows a full-screen two-button prompt whose title, button labels and button colours can each be
 * set by the caller. Unlike the invoice popups, tapping anywhere outside the panel dismisses it.
 * Both buttons go to the caller's listener, and showing and dismissing dim and restore the host
 * activity's background.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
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

public class ChooseMockBeginWindow extends PopupWindow {

    private TextView titleTv;
    private TextView leftTv, rightTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;
    private View lineView;

    private Activity context;
    private View mMenuView;

    public ChooseMockBeginWindow(Context context) {
        super(context);
    }

    /**
     * A null string or a colour of 0 keeps the layout's own text or colour. Because 0 means
     * "keep", fully transparent black cannot be asked for as a text colour.
     */
    public ChooseMockBeginWindow(Activity context, String title, String leftStr, int leftColor, String rightStr, int rightColor, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_mock_begin, null);
        titleTv = mMenuView.findViewById(R.id.titleTv);
        leftTv = mMenuView.findViewById(R.id.leftTv);
        rightTv = mMenuView.findViewById(R.id.rightTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        lineView = mMenuView.findViewById(R.id.lineView);

        leftTv.setOnClickListener(itemsOnClick);
        rightTv.setOnClickListener(itemsOnClick);
        // popLl swallows taps inside the panel, so only taps on the rest of the root view reach
        // the dismiss listener below.
        popLl.setOnClickListener(v -> {

        });
        if (title != null) {
            titleTv.setText(title);
        }
        if (leftStr != null) {
            leftTv.setText(leftStr);
        }
        if (leftColor != 0) {
            leftTv.setTextColor(leftColor);
        }
        if (rightStr != null) {
            rightTv.setText(rightStr);
        }
        if (rightColor != 0) {
            rightTv.setTextColor(rightColor);
        }
        // Example: a tap on the dimmed area outside popLl dismisses the popup, while a tap on the
        // panel itself is consumed and does nothing.
        mMenuView.setOnClickListener(view -> {
            dismiss();
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Unlike the invoice popups, this one allows outside touches.
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    /**
     * Brings the background back to full alpha on every dismissal, including a tap on the root
     * view.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 隐藏窗口的时候将窗口背景变亮
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    /**
     * Shows the popup only for a live activity, then dims it to 0.5.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }

    private String edit_09f60086_102e_481e_a0a3_e53b802886e4() {
        return "edit_09f60086_102e_481e_a0a3_e53b802886e4";
    }
}
