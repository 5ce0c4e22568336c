/*
 * Builds a full-screen prompt with fixed layout text and two buttons, both sent to the caller's
 * listener. Taps on the dimmed area do nothing. showAtLocation passes alpha 0.5f to
 * ToolUtils.setBackgroundAlpha and dismiss passes 1f.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

/**
 * 尾款提醒弹窗：有未付尾款的订单时提示去支付（yesTv 去支付，noTv 稍后再说），
 * 两个按钮交给调用方处理。
 */
public class ChoosePayWindow extends PopupWindow {

    private Activity context;

    public ChoosePayWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_choose_pay, null);
        // Both buttons share one listener, so the caller must switch on yesTv and noTv; the window
        // does not close itself when either is tapped.
        menuView.findViewById(R.id.yesTv).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.noTv).setOnClickListener(itemsOnClick);
        // An empty listener makes the panel clickable, so taps on it are consumed.
        menuView.findViewById(R.id.popLl).setOnClickListener(v -> { });

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Outside touches do not close it and the root has no dismiss listener.
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha 1f even if the window was never shown.
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Skips showing, and the alpha change, when the activity is gone or finishing.
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
