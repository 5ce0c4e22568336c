/*
 * Animator listener whose four callbacks are all empty, so attaching it adds no behaviour at any
 * stage of an animation.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator

class ClassRoomActivityTitleAnimatorListener() : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {

    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

}
