/*
 * Shows title as the message in a full-screen popup with one confirm button. The confirm button or
 * a tap outside the panel closes it. showAtLocation passes alpha 0.5f to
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
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

/**
 * 直播间老师发来的私聊：显示“谁对你说：内容”，点“知道了”或弹框外关闭。显示时背景变暗。
 */
public class ChoosePrivateChatWindow extends PopupWindow {

    private final Activity context;

    public ChoosePrivateChatWindow(Activity context, String title) {
        super(context);
        this.context = context;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_private_chat, null);
        ((TextView) view.findViewById(R.id.contentTv)).setText(title);
        // The confirm button only closes the popup; no caller listener is involved.
        view.findViewById(R.id.sureTv).setOnClickListener(v -> dismiss());
        // The panel consumes its own taps, so only taps beyond it reach the root's dismiss.
        view.findViewById(R.id.popLl).setOnClickListener(v -> { });
        view.setOnClickListener(v -> dismiss());

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // context is final and set in the constructor, so only a finishing activity is checked.
        if (context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }

    @Override
    public void dismiss() {
        // Restores alpha 1f after closing.
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context, 1f);
    }
}
