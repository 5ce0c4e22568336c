/*
 * Builds a full-screen prompt whose title names the purchased course and sends both answer buttons
 * to the caller's listener, which tells them apart by view id. Taps on the dimmed area do nothing,
 * so closing is left to the caller. showAtLocation passes alpha 0.5f to
 * ToolUtils.setBackgroundAlpha and dismiss passes 1f, so the two overrides must stay paired.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

/**
 * 赠品提醒弹窗：所购课程有可选赠品，问是否现在去选（yesTv 去选择，noTv 暂不选择），
 * 两个按钮交给调用方处理。
 */
public class ChooseGiftWindow extends PopupWindow {

    private Activity context;

    public ChooseGiftWindow(String skuName, Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_choose_gift, null);
        TextView titleTv = menuView.findViewById(R.id.titleTv);
        // A null skuName becomes an empty string, so the title shows an empty 《》 rather than the
        // text null.
        titleTv.setText("您购买的《" + (skuName == null ? "" : skuName) + "》有赠品可以选择，是否现在选择赠品？");
        menuView.findViewById(R.id.yesTv).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.noTv).setOnClickListener(itemsOnClick);
        // An empty listener makes the panel clickable, so taps on it are consumed here.
        menuView.findViewById(R.id.popLl).setOnClickListener(v -> { });

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Outside-touch dismissal is off and the root has no click listener, so the window stays
        // open until the caller or the back key closes it.
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha 1f after closing; this runs even if the window was never shown.
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Skips both showing and the 0.5f alpha when the activity is gone or finishing, since
        // showing a window on a finishing activity can throw.
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
