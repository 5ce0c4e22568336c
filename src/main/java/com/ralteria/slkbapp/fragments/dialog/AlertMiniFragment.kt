/*
 * Dialog with nothing to load: the layout supplies all of its content, and tapping sureTv
 * dismisses it.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.view.View
import com.ralteria.slkbapp.R

/**
 * 面试小班课提示：没有预约本节互动身份的学员点进小班课时弹出，说明暂时不能进入，“我知道了”关闭。
 */
class AlertMiniFragment : BaseDialogFragment() {

    fun newInstance(): AlertMiniFragment? = AlertMiniFragment()

    override fun getContentView(): Int = R.layout.dialog_alert_mini

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.sureTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.sureTv) {
            dismiss()
        }
    }
}
