/*
 * Creates a full-screen transparent popup whose four controls all share one caller listener, which
 * must tell them apart by view id. Showing the popup dims the activity to half alpha through
 * ToolUtils, and dismissing it restores full alpha. The two overrides must therefore stay paired.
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
 * 服务协议与隐私政策弹窗：confirmTv 同意、cancelTv 不同意，privateProtocolTv / userAgreementTv
 * 打开两份文档；四个控件都交给调用方处理，窗口不会因点在外面而关闭。
 */
public class ChooseServiceWindow extends PopupWindow {

    private Activity context;

    public ChooseServiceWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_choose_service, null);
        menuView.findViewById(R.id.confirmTv).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.cancelTv).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.privateProtocolTv).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.userAgreementTv).setOnClickListener(itemsOnClick);

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Taps outside do not close this popup, and none of the four controls dismisses it itself.
        // Closing it after a choice is left to the caller.
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        // Full alpha is restored after super.dismiss on every dismissal path, whoever starts it.
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // This early return comes before the dimming, so a skipped show leaves the activity's
        // alpha unchanged.
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
