/*
 * Shows a rules dialog whose title and body come from the arguments set by newInstance; cancelTv
 * dismisses it.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.os.Bundle
import android.view.View
import com.ralteria.slkbapp.R
import kotlinx.android.synthetic.main.dialog_subscribe_rule.*

class SubscribeRuleFragment : BaseDialogFragment(), View.OnClickListener {


    override fun initListener() {
        allLl.setOnClickListener(this)
        popLl.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
    }

    // Builds a separate fragment that carries title and content under the keys initView reads
    // back; it is called on an existing instance.
    fun newInstance(title: String, content: String): SubscribeRuleFragment {
        val fragment = SubscribeRuleFragment()
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content", content)
        fragment.arguments = bundle
        return fragment
    }

    override fun initData() {
    }

    override fun initView() {
        if (arguments != null) {
            //标题
            titleTv.text = arguments?.getString("title")
            //内容
            if (arguments?.getString("content") != null) {
                if (arguments?.getString("content")!!.isNotEmpty()) {
                    contentTv.text = arguments?.getString("content")
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.dialog_subscribe_rule
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancelTv -> dismiss()
        }
    }
}
