/*
 * An animator listener whose four callbacks are all empty, so attaching it reacts to no animation
 * event.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator

class RePlayLocalRecordingActivityTitleAnimatorAutoListener : Animator.AnimatorListener {

    override fun onAnimationRepeat(p0: Animator) {

    }

    override fun onAnimationEnd(p0: Animator) {

    }

    override fun onAnimationCancel(p0: Animator) {

    }

    override fun onAnimationStart(p0: Animator) {

    }

}
