/*
 * Adds nothing to PopupWindow; it only passes the context to the superclass constructor.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 打卡提示弹窗：班级 tab 持有它，页面销毁时若还在显示就关闭。
 */
public class ChooseSignInWindow extends PopupWindow {

    public ChooseSignInWindow(Context context) {
        super(context);
    }
}
