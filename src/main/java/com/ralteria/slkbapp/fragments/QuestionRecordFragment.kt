/*
 * Shows a paged, two-column list of the user's exam records for one category and subject, and
 * opens a report screen when a record is tapped. initView reads the ids stored by newInstance and
 * builds the grid with an adapter bound to the shared list. initData and the pull-to-refresh and
 * load-more callbacks all go through getList, which requests pages of ten and appends the results
 * to that list. The list and the page counter are shared by refresh and load-more, so a refresh
 * clears both before its request.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.ExamReportActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespExamReportListEntity
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.decoration.DividerGridItemDecoration
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_question_record.*
import java.util.ArrayList
import java.util.HashMap

class QuestionRecordFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Backing data for the adapter: getList clears or appends to it, and the adapter is refreshed
     * with it after every response.
     */
    var list = ArrayList<RespExamReportListEntity.DataBean.RecordsBean>()

    var adapter: BaseRecyclerAdapter<RespExamReportListEntity.DataBean.RecordsBean>? = null
    /**
     * One-based page number sent with each request; load-more raises it before the call and a
     * failed load-more lowers it again.
     */
    private var mPage: Int = 1

    private var catgId = ""
    private var subjectId = ""

    override fun getContentView(): Int {
       return R.layout.fragment_question_record
    }

    override fun initView() {
        if(arguments!=null){
            // newInstance always puts both keys, so a fragment made through it never hits the
            // non-null assertion here.
            subjectId = arguments?.getString("subjectId")!!
            catgId = arguments?.getString("catgId")!!
        }
        var manager = GridLayoutManager(context,2)
        manager.orientation = RecyclerView.VERTICAL
        recordRv.addItemDecoration(
            DividerGridItemDecoration.Builder(context)
                .setVerticalSpan(R.dimen.common_vew_column_padding)
                .setColorResource(R.color.color_FFF2F6F7)
                .setShowLastLine(false)
                .build()
        )
        recordRv.layoutManager = manager
        adapter = object :
            BaseRecyclerAdapter<RespExamReportListEntity.DataBean.RecordsBean>(
                this.list,
                R.layout.item_exam_report_item,
                this
            ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespExamReportListEntity.DataBean.RecordsBean?,
                position: Int
            ) {
                holder?.text(R.id.titleTv, model!!.title)
                holder?.text(R.id.subtitleTv, model!!.subtitle)
                holder?.text(R.id.numTv, model!!.accuracy.toString()+"%")
            }
        }
        recordRv.adapter = adapter
        // Until a getList response adds records, the empty placeholder is what the user sees.
        if(list.isNotEmpty()){
            loadingLayout.showContent()
        }else{
            loadingLayout.showEmpty("暂无做题记录",null,R.drawable.icon_empty_exercises)
        }
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        // Ignores taps whose position is no longer in the list, for example after a refresh has
        // cleared it.
        if (p2 !in list.indices) return
        val map = HashMap<String,String>()
        map["name"] = list.get(p2).subtitle
        map["mid"] = list.get(p2).id
        // The analytics event is logged before the double-click check, so a fast second tap is
        // still counted but opens no second screen.
        MobclickAgent.onEvent(activity,"event135",map)

        if (ButtonUtils.isFastDoubleClick()) return
        // Null fields are sent as empty strings. The "id" extra carries relationId, and sourceFrom
        // is "0" only when catg is "11", otherwise "1".
        startActivity(
            Intent(activity,
                ExamReportActivity::class.java).putExtra("reportId",list.get(p2).id ?: "")
                .putExtra("subjectId",list.get(p2).subjectId ?: "")
                .putExtra("relationType",list.get(p2).relationType ?: "")
                .putExtra("catg",list.get(p2).catg ?: "")
                .putExtra("id",list.get(p2).relationId ?: "")
                .putExtra("sourceFrom",if (list.get(p2).catg == "11") "0" else "1")
                .putExtra("title",list.get(p2).subtitle ?: "")
        )
    }

    /**
     * A REFRESH clears the list and requests page 1. A LOADMORE raises the page first, so with
     * pages of ten, going from page 2 to 3 requests records 21 to 30.
     */
    private fun getList(state: RefreshState) {
        if (state == RefreshState.REFRESH){
            list.clear()
            mPage = 1
        } else mPage++
        RetrofitFactory.getFactory().createService().listUserExamPaper(mPage.toString(), "10", catgId, subjectId)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespExamReportListEntity>(activity) {
                override fun onSuccess(t: RespExamReportListEntity?) {
                    // A response with a non-zero code is handled like an empty page.
                    var records: List<RespExamReportListEntity.DataBean.RecordsBean>? = if (t?.code == 0) {
                        t.data?.records
                    } else {
                        null
                    }
                    if(!records.isNullOrEmpty()){
                        list.addAll(records)
                        loadingLayout.showContent()
                    }else{
                        // An empty page shows the placeholder only when nothing is loaded yet, so
                        // earlier pages stay visible after the last page.
                        if(list.isEmpty()){
                            loadingLayout.showEmpty("暂无做题记录",null,R.drawable.icon_empty_exercises)
                        }else{
                            loadingLayout.showContent()
                        }
                    }
                    adapter!!.refresh(list)
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // An empty or failed load-more page marks the end of data, which stops
                        // further load-more calls.
                        if(!records.isNullOrEmpty()){
                            refreshLayout.finishLoadMore()
                        }else{
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
                override fun onFail(e: ApiException?) {
                    adapter!!.refresh(list)
                    if (state == RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                    } else {
                        // Undoes the increment from getList so the next load-more asks for the
                        // same page again.
                        mPage--
                        refreshLayout.finishLoadMore()
                    }
                }
            })
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
    }


    companion object {
        /**
         * Stores both ids in the fragment arguments, which initView reads back.
         */
        fun newInstance(catgId: String,subjectId: String): QuestionRecordFragment {
            val fragment = QuestionRecordFragment()
            val bundle = Bundle()
            bundle.putString("catgId", catgId)
            bundle.putString("subjectId", subjectId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
