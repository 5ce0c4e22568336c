/*
 * Scales a view on both axes from 1.7 through 0.8 back to 1 over 400 ms. Each start cancels the
 * previous run, so rapid repeats restart the bounce instead of two animators driving the same
 * properties.
 */
package com.ralteria.slkbapp.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * 礼物连击数字的跳动：放大到 1.7 倍再弹回原大小。
 */
class NumAnim {

    private var lastAnimator: AnimatorSet? = null

    fun start(view: View) {
        // Cancelling leaves the view at its current scale, but the new animator starts from 1.7
        // anyway.
        lastAnimator?.cancel()
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.7f, 0.8f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.7f, 0.8f, 1f)
        val animator = AnimatorSet()
        animator.playTogether(scaleX, scaleY)
        animator.duration = 400
        animator.start()
        lastAnimator = animator
    }
}
