/*
 * Holds two unrelated parts. An instance builds one decelerating float ValueAnimator and forwards
 * its frames and its end to the listeners held in fields. Those fields are read at callback time,
 * so a listener set any time before the events arrive still receives them. The static methods
 * return 500 ms AnimationSets that slide an item in from the left or out upwards.
 */
package com.ralteria.slkbapp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具：一个从 from 到 to 的数值动画（弹窗背景明暗渐变用，进度经 UpdateListener 回调，
 * 结束时回调 EndListener），以及礼物条目进场、退场用的补间动画。
 */
public class AnimUtil {

    /** 动画进度回调，progress 为当前值 */
    public interface UpdateListener {
        void progress(float progress);
    }

    /** 动画结束回调 */
    public interface EndListener {
        void endUpdate(Animator animator);
    }

    /**
     * Replaced by each setValueAnimator call. startAnimator does nothing until one has been built.
     */
    private ValueAnimator valueAnimator;
    private UpdateListener updateListener;
    private EndListener endListener;

    /** 设置数值动画的起止值和时长（毫秒） */
    public AnimUtil setValueAnimator(float from, float to, long duration) {
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // updateListener is read on every frame, so replacing it mid-animation takes effect from
        // the next frame.
        valueAnimator.addUpdateListener(animation -> {
            if (updateListener != null) {
                // The animated value is a Float because the animator comes from ofFloat.
                updateListener.progress((Float) animation.getAnimatedValue());
            }
        });
        // Android also calls onAnimationEnd after a cancel, so the end listener fires on
        // cancellation too.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.endUpdate(animation);
                }
            }
        });
        // Returns this so a listener setter can follow. For example, new
        // AnimUtil().setValueAnimator(0.5f, 1f, 300).addUpdateListener(...) works, but the setters
        // return void, so the chain ends there.
        return this;
    }

    public void addUpdateListener(UpdateListener listener) {
        // Only one listener is kept, and a later call replaces it.
        updateListener = listener;
    }

    public void addEndListner(EndListener listener) {
        endListener = listener;
    }

    public void startAnimator() {
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    /** 进场：从左侧滑入并淡入 */
    public static AnimationSet getInAnimation(Context context) {
        // true makes the children share the set's interpolator, and the set's duration also
        // applies to both children.
        AnimationSet set = new AnimationSet(true);
        // fromXDelta of -1 relative to self starts the view one of its own widths to the left of
        // its place.
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /** 退场：向上移出并淡出 */
    public static AnimationSet getOutAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        // toYDelta of -1.5 relative to self moves the view up by one and a half of its own
        // heights.
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1.5f);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(500);
        // Keeps the view at the end state, moved away and fully transparent, instead of snapping
        // back when the animation stops.
        set.setFillAfter(true);
        return set;
    }
}
