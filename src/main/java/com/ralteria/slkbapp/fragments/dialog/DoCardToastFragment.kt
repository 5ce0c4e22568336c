/*
 * Shows a one-line message taken from the "title" argument and closes it one second later.
 * newInstance stores the text, and initData copies it into title and toastTv before starting the
 * timer.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ButtonUtils

import kotlinx.android.synthetic.main.dialog_toast_card_layout.*

class DoCardToastFragment : BaseDialogFragment(), View.OnClickListener {

    var title: String = "";

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        // With no arguments, title stays empty and no auto-dismiss is scheduled.
        if (arguments != null) {
            // A Bundle without "title" makes this cast throw.
            title = arguments!!.getString("title") as String

            toastTv.text = title
            Handler().postDelayed({
                // This is skipped when the fragment is no longer added, for example if it was
                // closed during the delay.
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
    fun newInstance(title: String): DoCardToastFragment {
        val fragment = DoCardToastFragment()
        val args = Bundle()
        args.putString("title", title)
        fragment.setArguments(args)
        return fragment
    }

    private fun edit_fc6de5d6_7523_4a2e_b8ca_ef7a4fab439a(): String = "edit_fc6de5d6_7523_4a2e_b8ca_ef7a4fab439a"

    override fun getContentView(): Int = R.layout.dialog_toast_card_layout

}
