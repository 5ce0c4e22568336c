/*
 * Builds a full-screen popup that loads a QR image from a URL. Taps on weChatTv go to the caller,
 * and closeTv dismisses the window. Taps outside do not close it, so closeTv or a dismiss from the
 * caller are the ways out. Showing halves the activity's alpha, and dismiss restores it on every
 * path.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralteria.slkbapp.Glide.GlideImageLoader;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

/**
 * 联系老师弹窗：显示老师的微信二维码，weChatTv（复制微信号并打开微信）交给调用方处理，
 * closeTv 关闭。显示时调暗背景，关闭时恢复。
 */
public class TeacherWeChatWindow extends PopupWindow {
    private final Activity context;

    public TeacherWeChatWindow(Activity context, String url, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_teacher_wechat, null);
        ImageView qrIv = menuView.findViewById(R.id.qrIv);
        TextView weChatTv = menuView.findViewById(R.id.weChatTv);
        // With a null or empty URL no load is started, and qrIv keeps whatever the layout gives
        // it.
        if (url != null && !url.isEmpty()) {
            new GlideImageLoader().displayImageView(context, url, qrIv);
        }
        weChatTv.setOnClickListener(itemsOnClick);
        // This goes through the overridden dismiss, so the background alpha returns to 1.
        menuView.findViewById(R.id.closeTv).setOnClickListener(v -> dismiss());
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
        // The early return skips the dimming too, so no matching restore is needed when nothing
        // was shown.
        if (context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
