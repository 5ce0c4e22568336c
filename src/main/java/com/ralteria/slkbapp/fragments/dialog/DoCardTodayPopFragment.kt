/*
 * Shows the continuous-day count and closes the dialog two seconds later, pausing that countdown
 * while the dialog is stopped. The dismissPending flag links the lifecycle methods. initData sets
 * it and posts dismissRunnable, onStop cancels the post, and onStart posts a full new two-second
 * delay while the flag is still set. This means a dialog that goes to the background is not closed
 * there, and it gets two seconds again after it returns.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ButtonUtils

import kotlinx.android.synthetic.main.dialog_do_card_finish.*

class DoCardTodayPopFragment : BaseDialogFragment(), View.OnClickListener {

    private val dismissHandler = Handler()
    private var dismissPending = false
    private val dismissRunnable = Runnable {
        // The flag is cleared first so that a later onStart does not reschedule a dialog that has
        // already closed.
        dismissPending = false
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        if (dismissPending) {
            // The callback is removed before it is posted again, so at most one dismissal is ever
            // queued, even across repeated starts.
            dismissHandler.removeCallbacks(dismissRunnable)
            dismissHandler.postDelayed(dismissRunnable, 2000)
        }
    }

    override fun onStop() {
        // Cancelling here keeps the plain dismiss() in dismissRunnable from running after the host
        // may have saved its state, where it would throw.
        dismissHandler.removeCallbacks(dismissRunnable)
        super.onStop()
    }

    override fun initView() {
    }

    override fun initListener() {
        allLl.setOnClickListener(this)
    }

    override fun initData() {
        if (arguments != null) {
            continuousDayTv.text = arguments!!.getString("continuousDay") as String

            dismissPending = true
            dismissHandler.postDelayed(dismissRunnable, 2000)
        }
    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {

        }
    }

    //参数设置
    fun newInstance(continuousDay: Int): DoCardTodayPopFragment {
        val fragment = DoCardTodayPopFragment()
        val args = Bundle()
        args.putString("continuousDay", continuousDay.toString())
        fragment.setArguments(args)
        return fragment
    }

    private fun edit_9990b654_9909_4bde_9b1d_1703d40857ea(): String = "edit_9990b654_9909_4bde_9b1d_1703d40857ea"

    override fun getContentView(): Int = R.layout.dialog_do_card_finish

}
