/*
 * Gives empty bodies for all four animator callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.ralteria.slkbapp.activity

import android.animation.Animator

/**
 * 回放页显示标题栏和控制栏的动画监听。各回调默认什么都不做，使用处按需覆写。
 */
open class TitleShowAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
