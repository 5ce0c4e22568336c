package com.ralteria.slkbapp.views.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralteria.slkbapp.R;

/**
 * Progress popup shown in the middle of the screen while a downloaded replay package is unzipped.
 */
public class UnZipPopupWindow extends PopupWindow {

    public UnZipPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_unzip, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    /** false: the back key does not close the popup */
    public void setBackPressedCancel(boolean cancel) {
        setFocusable(cancel);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
