/*
 * Inflates the exercise guide layout into a transparent, full-screen, focusable popup. It does not
 * override showAtLocation or dismiss, so it leaves the host activity's background alpha unchanged.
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

public class GuideExercisesWindow extends PopupWindow {

    private View mMenuView;
    private ImageView mainGuideSureIv;

    /**
     * Creates the window without inflating any content.
     */
    public GuideExercisesWindow(Context context) {
        super(context);
    }

    public GuideExercisesWindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.guide_exercises, null);
        setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setFocusable(true);
        // With a background drawable set, a touch outside the window's bounds dismisses it.
        this.setOutsideTouchable(true);
        // Lets the window extend past the screen bounds instead of being clipped to them.
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private String edit_902ca497_9ea8_404e_afc5_6298e4074829() {
        return "edit_902ca497_9ea8_404e_afc5_6298e4074829";
    }
}
