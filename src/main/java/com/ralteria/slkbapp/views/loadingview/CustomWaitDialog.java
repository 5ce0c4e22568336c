/*
 * A spinner dialog with a transparent window that links itself to its Activity when given one. It
 * drops show() calls while that Activity is finishing or destroyed, and ignores dismiss() calls
 * when it is not showing.
 */
package com.ralteria.slkbapp.views.loadingview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.ralteria.slkbapp.R;

/**
 * 等待框：透明窗口中的转圈。cancelable 决定返回键能否关闭（默认可以），点外部不关闭。
 * 页面已结束时 show() 不显示，dismiss() 可重复调用。
 */
public class CustomWaitDialog extends Dialog {

    public CustomWaitDialog(Context context) {
        this(context, true);
    }

    public CustomWaitDialog(Context context, boolean cancelable) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_wait);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        Activity activity = getOwnerActivity();
        // With a non-Activity context there is no owner, so this check is skipped and the dialog
        // is shown.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        // Prevents showing the same dialog twice.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Makes dismiss() harmless to call repeatedly or before show().
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // 页面已销毁，窗口已不在
        }
    }
}
