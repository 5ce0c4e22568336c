/*
 * Builds a full-screen confirm popup with a title from a string resource and two buttons. The
 * button labels and colours can optionally be overridden. The short constructor passes four nulls,
 * so the layout's own texts and colours stay. Both buttons share the caller's listener, and
 * neither button dismisses the window itself, so that listener must close it. Showing the popup
 * dims the activity to half alpha, and dismiss restores full alpha.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

/**
 * Confirm popup: a title from a string resource and the buttons btn_cancel and btn_sure, both
 * handled by the caller's listener by view id. The activity is dimmed while it is shown; a tap
 * outside the dialog body closes it.
 */
public class ChooseSureOrCancelWindow extends PopupWindow {

    private Activity context;
    private View mMenuView;

    public ChooseSureOrCancelWindow(Activity context, int titleRes, View.OnClickListener itemClickListener) {
        // Passing null for all four overrides makes every branch in the long constructor skip,
        // which keeps the layout defaults.
        this(context, titleRes, null, null, null, null, itemClickListener);
    }

    /**
     * 标题  确定按钮文字  取消按钮文字  确定按钮颜色  取消按钮颜色（"#rrggbb"，null 保持布局的文字和颜色）
     */
    public ChooseSureOrCancelWindow(Activity context, int titleRes, String s_sure, String s_cancel,
                                    String color_sure, String color_cancel, View.OnClickListener itemClickListener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_sure_or_cancel, null);

        TextView titleTv = mMenuView.findViewById(R.id.titleTv);
        TextView btn_sure = mMenuView.findViewById(R.id.btn_sure);
        TextView btn_cancel = mMenuView.findViewById(R.id.btn_cancel);
        titleTv.setText(titleRes);
        if (s_sure != null)
            btn_sure.setText(s_sure);
        if (s_cancel != null)
            btn_cancel.setText(s_cancel);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "#12". That exception would escape from this constructor.
        if (color_sure != null)
            btn_sure.setTextColor(Color.parseColor(color_sure));
        if (color_cancel != null)
            btn_cancel.setTextColor(Color.parseColor(color_cancel));

        // Both buttons share one listener, so it must switch on view.getId() to tell confirm from
        // cancel.
        btn_sure.setOnClickListener(itemClickListener);
        btn_cancel.setOnClickListener(itemClickListener);
        // 点击弹框以外的区域关闭，点击弹框本身不关闭
        mMenuView.findViewById(R.id.popLl).setOnClickListener((v) -> { });
        // The root covers the whole screen, so this listener is how a tap outside the dialog body
        // closes it.
        mMenuView.setOnClickListener((v) -> dismiss());

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //恢复背景透明度
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Skipping the show here also skips the dimming, so the activity's alpha stays unchanged.
        if (context == null || context.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
