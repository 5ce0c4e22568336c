/*
 * Shows a short-lived dialog with two day counts, one cumulative and one continuous, and then
 * closes itself. newInstance turns both integers into strings in the Bundle, and initData copies
 * them into the two text views and schedules a dismissal one second later. The tap listener on
 * allLl passes through only the fast-double-click guard.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ButtonUtils

import kotlinx.android.synthetic.main.dialog_do_card.*

class DoCardPopFragment : BaseDialogFragment(), View.OnClickListener {

    override fun initView() {
    }

    override fun initListener() {
        allLl.setOnClickListener(this)
    }

    override fun initData() {
        // Without arguments, no text is set and no timer is posted, so the dialog stays open until
        // something else closes it.
        if (arguments != null) {
            // A missing key makes the cast to String throw instead of showing blank text.
            cumulativeDayTv.text = arguments!!.getString("cumulativeDay") as String
            continuousDayTv.text = arguments!!.getString("continuousDay") as String

            Handler().postDelayed({
                // If the dialog was already removed within the second, isAdded is false and the
                // callback does nothing. The state-loss variant lets the close go ahead even after
                // the host has saved its state.
                if (isAdded) dismissAllowingStateLoss()
            }, 1000)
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
    fun newInstance(continuousDay: Int, cumulativeDay: Int): DoCardPopFragment {
        val fragment = DoCardPopFragment()
        val args = Bundle()
        args.putString("continuousDay", continuousDay.toString())
        args.putString("cumulativeDay", cumulativeDay.toString())
        fragment.setArguments(args)
        return fragment
    }

    private fun edit_b5f32f35_26bb_4832_95d0_253e27c89722(): String = "edit_b5f32f35_26bb_4832_95d0_253e27c89722"

    override fun getContentView(): Int = R.layout.dialog_do_card

}
