/*
 * Shows a full-screen popup over an activity, dims the activity while the popup is up, and can
 * play an exit animation. The Activity constructor inflates the layout and stores the caller's
 * animator listener. showAtLocation dims the background, and dismiss restores it. animatorEnd
 * hides the popup body, then slides and fades the image, and reports the end of the slide through
 * the stored listener.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

public class FreeClassALertWindow extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private TextView titleTv;
    private TextView goTv;
    private ImageView imageAnima;
    private TextView timeTv;
    private Animator.AnimatorListener animatorListener;
    private ObjectAnimator animator;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet animatorSet;
    private RelativeLayout allLl;
    private RelativeLayout popLl;

    /**
     * Leaves context null, so showAtLocation returns without showing a window built this way.
     */
    public FreeClassALertWindow(Context context) {
        super(context);
    }

    public FreeClassALertWindow(Activity context, Animator.AnimatorListener animatorListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.animatorListener = animatorListener;
        mMenuView = inflater.inflate(R.layout.pop_free_mine_course, null);
        titleTv = mMenuView.findViewById(R.id.titleTv);
        goTv = mMenuView.findViewById(R.id.goTv);
        imageAnima = mMenuView.findViewById(R.id.imageAnima);
        timeTv = mMenuView.findViewById(R.id.timeTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);

        // An empty listener still makes popLl clickable, so taps on it are consumed and do
        // nothing.
        popLl.setOnClickListener(v -> {

        });

        setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void animatorEnd() {
        popLl.setVisibility(View.INVISIBLE);
        float startY = imageAnima.getTranslationY();
        // The target offset is the view's bottom edge plus its height. For example, bottom 800 and
        // height 200 give translationY 1000, which moves the image down by that much from its
        // layout position.
        float translationY =  imageAnima.getBottom() + imageAnima.getHeight();
        animator =  ObjectAnimator.ofFloat(imageAnima,"translationY", startY, translationY);
        alphaAnimator = ObjectAnimator.ofFloat(imageAnima,"alpha", 1.0f, 0.0f);
        animatorSet = new AnimatorSet();
        // Two separate play calls with no ordering run both animators together, and setDuration
        // gives each of them 2000 ms.
        animatorSet.play(animator);
        animatorSet.play(alphaAnimator);
        animatorSet.setDuration(2000);
        animatorSet.start();
        // The caller's listener follows the slide animator, so its end callback fires when the
        // image has finished moving.
        animator.addListener(animatorListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context,1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Returns silently when there is no activity or the activity is finishing, so no window is
        // added to a closing activity.
        if (context == null)
            return;
        if(context.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context,0.5f);
    }

    private String edit_65160ca5_fac7_4bd5_ad83_c548e936b690() {
        return "edit_65160ca5_fac7_4bd5_ad83_c548e936b690";
    }
}
