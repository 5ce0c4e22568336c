/*
 * Builds a full-screen transparent popup where tv_confirm goes to the caller and tv_cancel
 * dismisses it. Showing halves the activity's alpha, and dismiss restores it. Any path that closes
 * the window, including one started from the caller's listener, therefore undims the screen. Taps
 * outside do not close it.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

/**
 * 微信学习提醒开启成功弹窗：tv_confirm（去微信查看）交给调用方处理，tv_cancel 关闭。
 */
public class WeChatLearningWindow extends PopupWindow {
    private final Activity context;

    public WeChatLearningWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_wechat_learning, null);
        menuView.findViewById(R.id.tv_confirm).setOnClickListener(itemsOnClick);
        // This uses the overridden dismiss, so cancelling also restores full alpha.
        menuView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Returning early skips both the show and the dimming, which keeps visibility and alpha
        // consistent.
        if (context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
