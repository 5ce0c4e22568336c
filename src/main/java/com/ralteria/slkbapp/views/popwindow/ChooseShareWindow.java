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
 * Share panel: WeChat friend, WeChat moments, QQ friend and Weibo. The caller's listener handles
 * the options (ll_sendWxFriend, ll_wxCircleFriends, ll_QQFriend, ll_microblog); cancel and taps
 * outside the panel close it. The activity is dimmed while it is shown.
 */
public class ChooseShareWindow extends PopupWindow {

    private final Activity context;

    public ChooseShareWindow(Activity context, View.OnClickListener itemClickListener) {
        super(context);
        this.context = context;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_share, null);
        view.findViewById(R.id.ll_sendWxFriend).setOnClickListener(itemClickListener);
        view.findViewById(R.id.ll_wxCircleFriends).setOnClickListener(itemClickListener);
        view.findViewById(R.id.ll_QQFriend).setOnClickListener(itemClickListener);
        view.findViewById(R.id.ll_microblog).setOnClickListener(itemClickListener);
        view.findViewById(R.id.cancelTv).setOnClickListener(v -> dismiss());
        // taps on the panel itself stay in the panel; taps around it close the window
        view.findViewById(R.id.shareLl).setOnClickListener(v -> { });
        view.setOnClickListener(v -> dismiss());

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context, 1);
    }
}
