/*
 * Dialog that lists the classes carried in the MiniClassAlertBean argument, one row per DataBean
 * showing its skuName, and opens InterviewClassActivity for the tapped row. newInstance stores the
 * bean in the arguments under "bean". initView, which the base class runs once the view exists,
 * reads the bean back into list and binds the adapter. Tapping a row passes that row's skuId,
 * skuName and abstracts as extras and then dismisses the dialog; the close icon only dismisses.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.InterviewClassActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.MiniClassAlertBean

/**
 * 选择面试班级：用户有多个面试1V1班级时列出它们，点一个进入它的预约课表（InterviewClassActivity），
 * 右上角关闭。
 */
class AlertMiniClassFragment : BaseDialogFragment(), AdapterView.OnItemClickListener {

    /**
     * Filled once in initView. onItemClick indexes it by row position, so the rows and this list
     * must stay in the same order.
     */
    private val list = ArrayList<MiniClassAlertBean.DataBean>()

    fun newInstance(bean: MiniClassAlertBean): AlertMiniClassFragment {
        val fragment = AlertMiniClassFragment()
        val bundle = Bundle()
        bundle.putSerializable("bean", bean)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int = R.layout.dialog_alert_mini_class

    override fun initView() {
        (arguments?.getSerializable("bean") as MiniClassAlertBean?)?.data?.let { list.addAll(it) }
        val classRv = requireView().findViewById<RecyclerView>(R.id.classRv)
        classRv.layoutManager = LinearLayoutManager(activity)
        // The fragment itself is passed as the adapter's third argument, and it is the
        // AdapterView.OnItemClickListener whose onItemClick handles row taps.
        classRv.adapter = object : BaseRecyclerAdapter<MiniClassAlertBean.DataBean>(list, R.layout.item_alert_mini_class, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: MiniClassAlertBean.DataBean?, position: Int) {
                holder?.text(R.id.nameTv, model?.skuName ?: "")
            }
        }
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.closeIv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        startActivity(
            Intent(activity, InterviewClassActivity::class.java)
                .putExtra("skuId", list[position].skuId)
                .putExtra("title", list[position].skuName)
                .putExtra("content", list[position].abstracts)
        )
        dismiss()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.closeIv) {
            dismiss()
        }
    }
}
