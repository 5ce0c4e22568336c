/*
 * Shows a full-screen dialog-style popup with a title and either two buttons or a single
 * right-hand button, with all texts and colours supplied by the caller. In two-button mode a tap
 * on the layout root outside the inner panel dismisses it. In single-button mode the left button
 * and divider are hidden and no root listener is set, so only the caller's listener can close it.
 * Showing sets background alpha 0.5f through ToolUtils, and dismiss sets it back to 1.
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

public class ChooseNormalWindow extends PopupWindow {

    private View mMenuView;
    private Activity context;

    private TextView titleTv, leftTv, rightTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;
    private View lineView;//线


    //标题  左按钮  右按钮
    public ChooseNormalWindow(Activity context, String s_title, String s_left, int color_left, String s_right, int color_right,
                              Boolean singleButton, View.OnClickListener itemClickListener) {

        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        mMenuView = inflater.inflate(R.layout.pop_normal, null);


        titleTv = (TextView) mMenuView.findViewById(R.id.titleTv);
        leftTv = (TextView) mMenuView.findViewById(R.id.leftTv);
        rightTv = (TextView) mMenuView.findViewById(R.id.rightTv);
        allLl = (RelativeLayout) mMenuView.findViewById(R.id.allLl);
        popLl = (LinearLayout) mMenuView.findViewById(R.id.popLl);
        lineView = (View) mMenuView.findViewById(R.id.lineView);


        // Both buttons go to the caller's listener, which gets the clicked view and decides
        // whether to dismiss.
        leftTv.setOnClickListener(itemClickListener);
        rightTv.setOnClickListener(itemClickListener);

        // Stops taps on the panel from reaching mMenuView, which dismisses in two-button mode.
        popLl.setOnClickListener((v)->{});

        // Null strings and colour 0 leave the layout's own values in place; the title is set as
        // plain text.
        if(s_title != null)
            titleTv.setText(s_title);
        if(s_left != null)
            leftTv.setText(s_left);
        if(color_left != 0)
            leftTv.setTextColor(color_left);
        if(s_right != null)
            rightTv.setText(s_right);
        if(color_right != 0)
            rightTv.setTextColor(color_right);

        // In single-button mode no root dismiss listener is set, and outside touch ends up false
        // because of the later setOutsideTouchable(!singleButton) call.
        if (singleButton) {

            this.setOutsideTouchable(false);

            //只显示右边按钮，隐藏左边按钮和分隔线
            leftTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);

        } else {

            // 设置点击外部,判断点击外部,并在点击外部关闭窗口
            mMenuView.setOnClickListener((v)->{ dismiss();});

        }

        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);

        //双按钮时设置true激活，让其先响应按钮的监听，在处理窗口的监听
        this.setOutsideTouchable(!singleButton);
        //设置PopupWindow不挤占其他控件
        this.setClippingEnabled(false);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x0);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }



    /**
     * Builds a popup with no content; context stays null, so showAtLocation never shows it.
     */
    public ChooseNormalWindow(Context context) {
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

        // Returns early without showing or changing alpha when there is no Activity or it is
        // finishing.
        if(context == null) return;
        if(context.isFinishing()) return;

        super.showAtLocation(parent, gravity, x, y);

        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }

    private String edit_66f64fcd_685d_43ab_a4eb_b04319977996() {
        return "edit_66f64fcd_685d_43ab_a4eb_b04319977996";
    }
}
