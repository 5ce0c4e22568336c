/*
 * Shows a guide overlay that the back key and outside taps cannot close. It closes when goIv is
 * tapped or after five seconds, whichever comes first. initView and initListener both use
 * dialog!!, so the dialog must already exist when they run. The five-second timer starts in
 * initData whether or not the guide has been tapped.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ButtonUtils

import kotlinx.android.synthetic.main.pop_guide_exercises.*

class GuideExercisesFragment : BaseDialogFragment(), View.OnClickListener {

    override fun initView() {
        // Disabling cancel stops the back key and outside taps from closing the dialog. The key
        // listener below also consumes the back key before it reaches the dialog.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        goIv.setOnClickListener(this)
        // Swallow the back key so the guide cannot be closed with it
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@OnKeyListener true
            }
            false
        })
    }

    override fun initData() {
        Handler().postDelayed({
            // If goIv already closed the dialog, isAdded is false and this callback does nothing.
            if (isAdded) dismissAllowingStateLoss()
        }, 5000)
    }

    override fun onClick(v: View?) {
        // Repeated taps that arrive too quickly are ignored before dismiss() is reached.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.goIv -> {
                dismiss()
            }
        }
    }

    //参数设置
    fun newInstance(): GuideExercisesFragment {
        val fragment = GuideExercisesFragment()
        val args = Bundle()
        fragment.setArguments(args)
        return fragment
    }

    private fun edit_ddec24f9_f068_45de_96f6_466b8a86eeac(): String = "edit_ddec24f9_f068_45de_96f6_466b8a86eeac"

    override fun getContentView(): Int = R.layout.pop_guide_exercises

}
