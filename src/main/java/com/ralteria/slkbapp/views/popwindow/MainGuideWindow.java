/*
 * Shows the main beginner guide as a transparent full-screen popup whose confirm image runs the
 * caller's listener. It keeps no activity reference and does not override show or dismiss, so the
 * host's background alpha is not touched.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralteria.slkbapp.R;

public class MainGuideWindow extends PopupWindow {

    private View mMenuView;
    private ImageView mainGuideSureIv;

    /**
     * Creates the window without inflating any content.
     */
    public MainGuideWindow(Context context) {
        super(context);
    }

    public MainGuideWindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_beginners_guide_main, null);
        mainGuideSureIv = mMenuView.findViewById(R.id.mainGuideSureIv);
        // The window does not close itself on this click; dismissing is left to the listener.
        mainGuideSureIv.setOnClickListener(onClickListener);
        setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setFocusable(true);
        // Touches outside the window's bounds dismiss it.
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    private String edit_6a4ed2b0_c7f0_4dda_b547_e55153f42c57() {
        return "edit_6a4ed2b0_c7f0_4dda_b547_e55153f42c57";
    }
}
