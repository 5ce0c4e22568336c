/*
 * Ties a combo counter to a view animation. The counter text is hidden while the animation plays,
 * then shown again at the end, where NumAnim animates it.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.ralteria.slkbapp.utils.NumAnim

class RewardComboAnimListener(
    private val textView: TextView,
    private val comboAnim: NumAnim
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {

        textView.visibility = View.VISIBLE
        comboAnim.start(textView)
    }

    override fun onAnimationStart(animation: Animation) {
        textView.visibility = View.GONE
    }

}
