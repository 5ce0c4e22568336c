/*
 * Shows a full-screen two-button confirmation popup whose title, button labels and button colours
 * come from the caller, with the title run through ToolUtils.fromHtml. Both buttons share the
 * caller's listener, and a tap anywhere on the layout root outside the inner panel dismisses it.
 * Showing sets background alpha 0.5f via ToolUtils, and dismiss sets it back to 1.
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

public class ChooseMockUnAnswerWindow extends PopupWindow {

    private View mMenuView;
    private Activity context;

    private TextView titleTv, leftTv, rightTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;
    private View lineView;//线


    //标题  左按钮  右按钮
    public ChooseMockUnAnswerWindow(Activity context, String title, String leftS, int leftColor, String rightS, int rightColor,
                                    View.OnClickListener itemClickListener) {

        // Width and height are MATCH_PARENT, so the inflated root covers the screen and a tap
        // outside the panel lands on mMenuView's own click listener.
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        mMenuView = inflater.inflate(R.layout.pop_mock_unanswer, null);


        titleTv = (TextView) mMenuView.findViewById(R.id.titleTv);
        leftTv = (TextView) mMenuView.findViewById(R.id.leftTv);
        rightTv = (TextView) mMenuView.findViewById(R.id.rightTv);
        allLl = (RelativeLayout) mMenuView.findViewById(R.id.allLl);
        popLl = (LinearLayout) mMenuView.findViewById(R.id.popLl);
        lineView = (View) mMenuView.findViewById(R.id.lineView);


        // One listener serves both buttons; it receives the clicked view, so the caller tells them
        // apart by id and must dismiss the window itself.
        leftTv.setOnClickListener(itemClickListener);
        rightTv.setOnClickListener(itemClickListener);

        // Consumes taps on the panel so they do not reach mMenuView, whose listener dismisses.
        popLl.setOnClickListener((v)->{});

        // A null argument keeps whatever text the layout defines.
        if(title != null)
            titleTv.setText(ToolUtils.fromHtml(title));

        if(leftS != null)
            leftTv.setText(leftS);
        // Colour 0 means keep the layout's colour, so a fully transparent colour cannot be passed
        // in.
        if(leftColor != 0)
            leftTv.setTextColor(leftColor);

        if(rightS != null)
            rightTv.setText(rightS);
        if(rightColor != 0)
            rightTv.setTextColor(rightColor);

        // 设置点击外部,判断点击外部,并在点击外部关闭窗口
        mMenuView.setOnClickListener((v)->{ dismiss();});



        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);

        //设置true激活，让其先响应按钮的监听，在处理窗口的监听
        this.setOutsideTouchable(true);
        //设置PopupWindow不挤占其他控件
        this.setClippingEnabled(false);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x0);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);


    }



    /**
     * Leaves every view and context null; showAtLocation then returns without showing.
     */
    public ChooseMockUnAnswerWindow(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //恢复背景透明度
        ToolUtils.setBackgroundAlpha(context, 1);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // Skips showing, and skips the alpha change, when there is no Activity or it is finishing.
        if(context == null) return;
        if(context.isFinishing()) return;

        super.showAtLocation(parent, gravity, x, y);

        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }

    private String edit_1f97e62c_e62a_4fc6_9e1b_6efc16e5e8be() {
        return "edit_1f97e62c_e62a_4fc6_9e1b_6efc16e5e8be";
    }
}
