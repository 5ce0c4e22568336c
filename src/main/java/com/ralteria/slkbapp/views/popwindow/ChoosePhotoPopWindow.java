/*
 * Builds a full-screen bottom sheet with two photo-source buttons that both go to the caller's
 * listener, plus a cancel button. Taps outside the panel also close it. showAtLocation passes
 * alpha 0.5f to ToolUtils.setBackgroundAlpha and dismiss passes 1f.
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
 * 选择图片来源的底部弹框：拍照（btn_takephoto）、从相册选择（btn_pickphoto）交给调用方的监听按 id
 * 处理；取消或点击弹框以外的区域关闭。显示时页面变暗。
 */
public class ChoosePhotoPopWindow extends PopupWindow {

    private Activity context;

    public ChoosePhotoPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_choose_photo, null);
        // Both buttons share the caller's listener, which must tell them apart by btn_takephoto
        // and btn_pickphoto; the sheet does not close itself on either.
        menuView.findViewById(R.id.btn_takephoto).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_pickphoto).setOnClickListener(itemsOnClick);
        // Cancel closes through this class's dismiss, which also restores alpha 1f.
        menuView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The panel consumes its own taps, so only taps beyond it reach the root's dismiss below.
        menuView.findViewById(R.id.popLl).setOnClickListener(v -> { });
        menuView.setOnClickListener(v -> dismiss());
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        // AnimBottom animates the sheet's entry and exit.
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        // Restores alpha 1f after closing, even if the sheet was never shown.
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Does nothing when the activity is gone or finishing.
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
