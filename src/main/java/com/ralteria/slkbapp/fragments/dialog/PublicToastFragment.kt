/*
 * Shows a reminder in which a given timestamp is reformatted and highlighted, then closes after
 * three seconds. newInstance stores the raw text under "time". initData parses it, wraps the
 * reformatted month, day and time in a font colour tag, and renders the result through
 * ToolUtils.fromHtml.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToolUtils

import kotlinx.android.synthetic.main.dialog_public_toast_layout.*

import java.text.SimpleDateFormat

class PublicToastFragment : BaseDialogFragment(), View.OnClickListener {

    var time: String = "";

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        // With no arguments, the text is not set and no timer is posted.
        if (arguments != null) {
            // This cast throws when the "time" key is missing.
            time = arguments!!.getString("time") as String

            // The input must match yyyy-MM-dd HH:mm:ss, or parse throws ParseException. The year
            // and seconds are dropped, so an input ending in 14:30:59 is shown as 14:30.
            contentTv.text = ToolUtils.fromHtml(
                "请于<font color='#ed470b'>" + SimpleDateFormat("MM月dd日 HH:mm").format(
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss"
                    ).parse(time)
                ) + "</font>准时参加！"
            )
            Handler().postDelayed({
                // If the fragment was removed during the three seconds, isAdded is false and
                // nothing happens.
                if (isAdded) dismissAllowingStateLoss()
            }, 3000)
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
    fun newInstance(time: String): PublicToastFragment {
        val fragment = PublicToastFragment()
        val args = Bundle()
        args.putString("time", time)
        fragment.setArguments(args)
        return fragment
    }

    private fun edit_fb9bd99c_e4b6_42e5_ad15_aff1d909d20e(): String = "edit_fb9bd99c_e4b6_42e5_ad15_aff1d909d20e"

    override fun getContentView(): Int = R.layout.dialog_public_toast_layout

}
