/*
 * Shows a paged list of public courses, grouped under date title rows, and handles taps on each
 * row's button. getList asks the server for pages of 10. allList keeps the raw records of every
 * page loaded so far, and after each non-empty page the whole of list is rebuilt from it. list is
 * the same object the adapter was given, so adapter positions index straight into it. A tap logs
 * an analytics event and sends a logged-out user to SMS login. Otherwise it books the course or
 * opens the lesson on the host ShortNoticeActivity after a one-second delay.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.ShortNoticeActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.adapter.LinearRecyclerAdapter
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespShortMoticeBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.pinnedheader.PinnedHeaderItemDecoration
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_public_today_course.*

class PublicAllCourseFragment : BaseFragment() ,LinearRecyclerAdapter.MyClickListener {

    // Created in initView, so it is null until then; the ?. calls in the network callbacks
    // tolerate that.
    private var adapter: LinearRecyclerAdapter? = null
    // Last page that loaded with code 0. A failed load-more leaves it alone, so the next pull asks
    // for the same page again.
    private var mPage:Int = 1 //页数
    // Rows as displayed, title rows included. Tap positions and the positions given to
    // orderPcourse refer to this list.
    private var list: MutableList<RespShortMoticeBean.DataBean.RecordsBean>? = ArrayList()
    // Raw records of all pages loaded since the last successful refresh, with no title rows. It is
    // the source from which list is regrouped.
    private var allList: ArrayList<RespShortMoticeBean.DataBean.RecordsBean>? = ArrayList()

    // Returns a new fragment with an empty arguments bundle; it does not touch the instance it is
    // called on.
    fun newInstance(): PublicAllCourseFragment{
        val args = Bundle()
        val fragment = PublicAllCourseFragment()
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int  = R.layout.fragment_public_today_course
    override fun initImmersionBar() {
    }

    override fun onClick(p0: View?) {
    }

    override fun initView() {
        // The cast works only while the fragment is attached, which holds during initView.
        shortNoticeRv.layoutManager=LinearLayoutManager(activity as Context)
        shortNoticeRv.addItemDecoration(PinnedHeaderItemDecoration())
        // The adapter holds this same list object, so the clear and add calls in getList change
        // its data directly.
        adapter = LinearRecyclerAdapter( list,this)
        shortNoticeRv.adapter = adapter
        loadingLayout.showContent()
    }
    override fun initListener() {
        // Pulling down reloads from page 1; pulling up asks for the page after mPage.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新数据回调
                getList(RefreshState.REFRESH)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载数据回调
                getList(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getList(RefreshState.REFRESH)
    }

    // The analytics event is sent before the login check, so logged-out taps are counted too.
    override fun clickListener(v: View?, position: Int) {
        val map = HashMap<String, String>()
        val lesperiod = list?.get(position)?.lesperodId
        map["lesperodId"] = lesperiod!!
        map["name"] = list?.get(position)?.skuName!!
        MobclickAgent.onEvent(activity!!, "event066", map)
        if (App.instance.user_2==null){
            App.instance.setLoginType(1)
            startActivity(Intent(activity as Context,SmsLoginActivity::class.java))
            return
        }
        // The action depends on the tapped TextView's current text: book, say it is already
        // booked, or fall through to open the lesson.
        if ((v as TextView).text == "预约"){
            orderPcourse(list?.get(position)?.skuId!!, position)
        }else if ((v as TextView).text == "已预约"){
            ToastUtil.showShort(activity!!, "您已成功预约，请准时上课哟~")
        } else {
            // Any other button text ends up here.
            if (list?.get(position)?.lesperodId==null){
                ToastUtil.showShort(activity!!, "该课时不存在")
                return
            }
            // Ordering and the delayed call below both happen whatever the order's result. The
            // delayed call uses the ids taken at tap time and only reaches the host if it is
            // still an attached ShortNoticeActivity.
            if (list?.get(position)?.isOrderFlag==false){
                orderPcourse(list?.get(position)?.skuId!!, position)
            }
            val lesperodId = list?.get(position)?.lesperodId!!
            val skuId = list?.get(position)?.skuId
            //新建一个Handler
            Handler().postDelayed({
                // 延迟1秒后调用 ShortNoticeActivity 的 getLesperiod
                (activity as? ShortNoticeActivity)?.getLesperiod(lesperodId, skuId!!)
            }, 1000)
        }
    }

    private fun getList(state:RefreshState){

        // A refresh starts again at page 1. allList, the page number and the displayed list
        // are only replaced when data arrives.
        val page = if (state==RefreshState.REFRESH){
            1
        }
        else{
            // The next page is requested; the page number only moves on once it arrives.
            mPage + 1
        }
        // The query passes a page size of 10, the page number as a string and a fixed "2".
        RetrofitFactory.getFactory()
            .createService()
            .appPcourseListNew("10",page.toString(),"2")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespShortMoticeBean>(
                activity as Context
            ) {
                override fun onSuccess(t: RespShortMoticeBean?) {
                    // Code 0 counts as success even when the page is empty: a refresh still clears
                    // allList and mPage still moves on.
                    if (t!=null&&t.code==0){
                        if (state==RefreshState.REFRESH){
                            allList?.clear()
                        }
                        mPage = page
                    }
                    // list is only rebuilt for a non-empty page; otherwise the rows already shown
                    // stay in list.
                    if (t!=null&&t.code==0&&t.data!=null&&t.data.records!=null&&!t.data.records.isEmpty()){
                        list!!.clear()
                        allList?.addAll(t.data.records)
                        var time = ""
                        // Grouping by characters 5–9 of beginLesperiod, so each value must be at
                        // least 10 characters long. Slices A, A, B give five rows: title A,
                        // record, record, title B, record. Because all pages are regrouped
                        // together, a new page whose first slice matches the previous page's last
                        // one gets no extra title.
                        for (bean in allList!!){
                            // Clears the flag on the raw records. Each record's title row is a
                            // separate new bean.
                            bean.isTitle = false
                            if (time!=bean.beginLesperiod.substring(5,10)){
                                time = bean.beginLesperiod.substring(5,10)
                                val targetBean = RespShortMoticeBean.DataBean.RecordsBean()
                                targetBean.skuName = bean.skuName
                                targetBean.isTitle = true
                                targetBean.beginLesperiod = bean.beginLesperiod
                                targetBean.endLesperiod = bean.endLesperiod
                                list!!.add(targetBean)
                            }
                            list!!.add(bean)
                        }
                        loadingLayout.showContent()
                    }else{
                        // During load-more an empty page keeps the current content on screen.
                        if (state==RefreshState.REFRESH){
                            loadingLayout.showEmpty("本期精品课程结束啦，\n下期正在赶来哦！尽情期待！")
                        }
                    }
                    if (state==RefreshState.REFRESH){
                        refreshLayout.finishRefresh()
                    }else if (t!=null&&t.data!=null){
                        // A load-more that returns data but no records shows the no-more-data
                        // footer; every other load-more outcome just ends the spinner.
                        if (t.data.records==null||t.data.records.isEmpty()){
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        }else{
                            refreshLayout.finishLoadMore()
                        }
                    }else{
                        refreshLayout.finishLoadMore()
                    }
                    // Passes the same list object the adapter already holds.
                    adapter?.setData(list)
                }
                override fun onFail(e: ApiException?) {
                    if (state==RefreshState.REFRESH) {
                        refreshLayout.finishRefresh()
                        // A failed refresh shows the empty state even if rows from earlier pages
                        // are still in list.
                        loadingLayout.showEmpty("本期精品课程结束啦，\n下期正在赶来哦！尽情期待！")
                    }else{
                        refreshLayout.finishLoadMore()
                    }
                    adapter?.setData(list)
                }
            })
    }
    /**
     * 预约课程接口
     */
    private fun orderPcourse(skuId: String, position:Int
    ) {
        // Books the course by skuId. On success the row at position is updated in place instead of
        // reloading the list.
        RetrofitFactory.getFactory().createService().orderPcourse(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(
                activity as Context
            ) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t?.code==0) {
                        // Flips the booked flag and moves buyers with it. For example, buyers 5
                        // and not booked becomes booked with 6. Unbooking never takes the count
                        // below zero.
                        list?.get(position)?.isOrderFlag = !list?.get(position)?.isOrderFlag!!
                        if (list?.get(position)?.isOrderFlag!!){
                            list?.get(position)?.buyers = list?.get(position)?.buyers!! +1
                        }else{
                            if (list?.get(position)?.buyers!!>0){
                                list?.get(position)?.buyers = list?.get(position)?.buyers!! -1
                            }
                        }
                        // Redraws only this row.
                        adapter!!.notifyItemChanged(position)
                    } else if (t?.message != null) {
                        ToastUtil.showShort(activity, t.message)
                    }
                }
                // Failures are ignored, so the row keeps its previous state.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    // Returns its own name as a fixed string.
    private fun edit_25cd74a8_1f21_49b2_9e1b_846fc191e16a(): String = "edit_25cd74a8_1f21_49b2_9e1b_846fc191e16a"

}
