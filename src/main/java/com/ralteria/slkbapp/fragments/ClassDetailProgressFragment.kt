/*
 * Shows one or two study-progress rows for a course, each with a title, a percentage, a progress
 * bar and a time figure. initView reads skuId and hasMeet from the arguments and wires a
 * RecyclerView adapter to the shared list. getList then fetches progress and duration for that
 * skuId, rebuilds the list from the response and refreshes the adapter. loadingLayout switches
 * between content, empty and no-network states depending on the result.
 */
package com.ralteria.slkbapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.ClassDurationBean
import com.ralteria.slkbapp.entitys.ClassProgressBean
import com.ralteria.slkbapp.utils.BigDecimalUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_calss_detail_written.*
import java.math.BigDecimal
import java.math.RoundingMode

class ClassDetailProgressFragment : BaseFragment() ,AdapterView.OnItemClickListener{

    var adapter: BaseRecyclerAdapter<ClassProgressBean>? = null
    /**
     * Backing data for the adapter. getList clears it and refills it, then hands it to refresh.
     */
    var list: MutableList<ClassProgressBean?>? = ArrayList()
    /**
     * Stays false when no "hasMeet" argument is supplied, which leaves only the first row.
     */
    var hasMeet:Boolean=false
    /**
     * Stays an empty string until initView reads the "skuId" argument, and getList sends whatever
     * value it holds.
     */
    private var skuId = ""
    /**
     * The bundle keys written here must match the ones initView reads back, or the defaults above
     * remain in effect.
     */
    fun newInstance(skuId: String, hasMeet: Boolean):ClassDetailProgressFragment{
        var fragment=ClassDetailProgressFragment()
        var bundle = Bundle()
        bundle.putString("skuId",skuId)
        bundle.putBoolean("hasMeet",hasMeet)
        fragment.arguments=bundle
        return fragment
    }

    override fun initImmersionBar() {

    }

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_written
    }

    override fun initView() {
        arguments?.get("skuId")?.let {
            skuId = it as String }
        arguments?.get("hasMeet")?.let {
            hasMeet = it as Boolean }

        writtenRv.layoutManager = LinearLayoutManager(activity)
        // Turned off so the list scrolls with its parent rather than on its own.
        writtenRv.isNestedScrollingEnabled = false
        adapter = object : BaseRecyclerAdapter<ClassProgressBean>(list, R.layout.item_mine_study_record, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ClassProgressBean?, position: Int) {
                holder?.text(R.id.chapterTitleTv,model?.title)
                // percentage is a fraction; shown as a percent with two decimals
                holder?.text(R.id.studyNumTv,if(model?.percentage !=null){
                    // The fraction is multiplied by 100 and rounded half-up to two places, so
                    // "0.4567" shows as "45.67%". Zero or negative values show "0.00%".
                    if(model.percentage.toDouble()>0) BigDecimal(model?.percentage!!.toDouble()*100).setScale(2,RoundingMode.HALF_UP).toString()+"%"
                    else "0.00%"}
                else "0.00%")
                // Passes the duration, "3600" and a scale of 2 to BigDecimalUtils.div, then
                // appends a unit suffix.
                holder?.text(R.id.studyTimeTv,BigDecimalUtils.div(model?.duration,"3600",2).toString()+"小时")
                (holder?.findViewById(R.id.studyProgressBar) as ProgressBar).progress = (if(model?.percentage!=null){if(model.percentage.toDouble()>0){(model.percentage.toDouble()*100).toInt()}else{0}}else{0})
            }
        };
        writtenRv.adapter = adapter

        // Checked for null because the synthetic view lookup can yield null when the layout is not
        // present.
        if (loadingLayout!=null) {
            loadingLayout.showContent()
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun initData() {
        getList()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    fun getList(){
        // Runs the request on the io scheduler and delivers the result on the main thread.
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        RetrofitFactory.getFactory().createService().getProgressAndDuration(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<ClassDurationBean>(activity){
                    override fun onSuccess(t: ClassDurationBean?) {
                        if (t != null) {
                            // A code of 0 means success. Any other code shows the message, if
                            // there is one, and switches to the empty state.
                            if(t.code==0) {
                                if (t.data != null) {
                                    // Cleared first so that a retry from the no-network state does
                                    // not add rows on top of the earlier ones.
                                    list?.clear()
                                    var bean = ClassProgressBean()
                                    bean?.title = "笔试学习卡"
                                    // Missing values fall back to "0.00" and "0", which the binder
                                    // renders as 0.00% and a zero bar.
                                    bean?.percentage = if (t.data.percentage != null) t.data.percentage else "0.00"
                                    bean?.duration = if (t.data.grossDuration != null) t.data.grossDuration else "0"
                                    list!!.add(bean)
                                    // The second row, built from the Meet fields, is added only
                                    // when hasMeet is true.
                                    if (hasMeet) {
                                        var bean = ClassProgressBean()
                                        bean?.title = "面试学习卡"
                                        bean?.percentage =if (t.data.percentageMeet != null) t.data.percentageMeet else "0.00"
                                        bean?.duration = if (t.data.grossDurationMeet != null) t.data.grossDurationMeet else "0"
                                        list!!.add(bean)
                                    }
                                    adapter?.refresh(list)
                                    if (loadingLayout!= null) {
                                        loadingLayout.showContent()
                                    }
                                } else {
                                    if (loadingLayout!= null) {
                                        loadingLayout.showEmpty()
                                    }
                                }
                            }else{
                                if(t.message!=null){
                                    ToastUtil.showShort(activity,t.message)
                                }
                                if (loadingLayout!= null) {
                                    loadingLayout.showEmpty()
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        if (loadingLayout!= null) {
                            // Retry calls getList again, so it repeats the same request with the
                            // current skuId.
                            loadingLayout.showNoNetwork {
                                getList()
                            }
                        }
                    }
                })
    }

    private fun edit_57f46ab6_558e_45f6_a852_b91a9289b111(): String {
        return "edit_57f46ab6_558e_45f6_a852_b91a9289b111"
    }

}
