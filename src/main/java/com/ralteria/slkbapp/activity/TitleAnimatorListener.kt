/*
 * Implements every Animator.AnimatorListener callback with an empty body, so attaching it adds no
 * reaction to any animation event.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator

class TitleAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
        // 什么都不用做
    }

    override fun onAnimationCancel(animator: Animator) {
        // 什么都不用做
    }

    override fun onAnimationStart(animator: Animator) {
        // 什么都不用做
    }

    override fun onAnimationEnd(animator: Animator) {
        // 什么都不用做
    }
}
