/*
 * Creates a small wrap-content popup whose two entries share the caller's listener, which tells
 * them apart by view id. It has no root click listener. Closing on an outside tap comes from the
 * popup's outside-touch setting, and choosing an entry does not dismiss the menu by itself.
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

/**
 * 直播间“更多”按钮上方的小菜单：课程评价（commonQuestionLl）和分享（shareLl），由调用方的
 * 监听按 id 处理；公开课和班级课的菜单相同。点菜单外关闭。
 */
public class VideoMoreWindow extends PopupWindow {

    public VideoMoreWindow(Activity context, boolean isPublicClass, View.OnClickListener itemClickListener) {
        super(context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_video_more, null);
        view.findViewById(R.id.commonQuestionLl).setOnClickListener(itemClickListener);
        view.findViewById(R.id.shareLl).setOnClickListener(itemClickListener);

        setContentView(view);
        // Because the window wraps its content, touches beyond the menu are real outside touches.
        // With setOutsideTouchable(true) and a background drawable, those touches close it.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x0));
    }
}
