/*
 * Shows a paged list of public courses grouped by date in a pinned-header list, with
 * pull-to-refresh and load-more both driving getList. getList fetches pages of 10 records and adds
 * them to allList. It then rebuilds list from allList, putting a header row before each new date
 * key, and hands list to the adapter through setData. Taps on a row's button arrive in
 * clickListener. That method logs an analytics event, sends users who are not logged in to SMS
 * login, and otherwise books through orderPcourse or passes ids to the host ShortNoticeActivity.
 * orderPcourse edits the rows in list in place, so every position used here indexes list, header
 * rows included.
 */
package com.ralteria.slkbapp.fragments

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
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.pinnedheader.PinnedHeaderItemDecoration
import com.ralteria.slkbapp.views.pinnedheader.PinnedHeaderRecyclerView
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PublicTodayCourseFragment : BaseFragment(), View.OnClickListener, LinearRecyclerAdapter.MyClickListener {
    /**
     * Page number of the latest request: a refresh resets it to 1, a load-more raises it, and a
     * failed load-more lowers it again.
     */
    private var mPage = 1
    private var adapter: LinearRecyclerAdapter? = null
    /**
     * Rows the adapter shows, with header rows mixed in among course records; the adapter receives
     * this same instance, so its positions index this list.
     */
    private var list: MutableList<RespShortMoticeBean.DataBean.RecordsBean> = ArrayList()
    /**
     * Every course record received since the last refresh, without header rows; list is rebuilt
     * from it after each successful page.
     */
    private var allList: ArrayList<RespShortMoticeBean.DataBean.RecordsBean> = ArrayList()


    override fun getContentView(): Int {
        return R.layout.fragment_public_today_course
    }

    /**
     * Declared as an instance method, so an existing fragment is needed to call it; the new
     * fragment gets an empty arguments bundle.
     */
    fun newInstance(): PublicTodayCourseFragment {
        val args = Bundle()
        val fragment = PublicTodayCourseFragment()
        fragment.arguments = args
        return fragment
    }

    /**
     * Shows the content state at once, before any data arrives; the adapter is built on list, so
     * later changes reach it through setData.
     */
    override fun initView() {
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).layoutManager =
                LinearLayoutManager(
                activity
        )
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).addItemDecoration(
                PinnedHeaderItemDecoration()


                                                                         )
        adapter = LinearRecyclerAdapter(list, this)
        requireView().findViewById<PinnedHeaderRecyclerView>(R.id.shortNoticeRv).adapter = adapter
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

    }

    override fun initListener() {
        // Both gestures call getList, and the state alone decides whether the page resets or
        // advances.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }


        })
    }

    override fun initData() {
        // The first load runs as a refresh, so it requests page 1.
        getList(RefreshState.REFRESH)

    }

    override fun initImmersionBar() {

    }

    override fun onClick(v: View?) {
    }

    /**
     * The branch is chosen by the label of the tapped view, which must be a TextView or the cast
     * throws.
     */
    override fun clickListener(v: View?, position: Int) {
        var mMap: HashMap<String, String> = HashMap()
        mMap?.put("lesperodId", list.get(position).lesperodId)
        mMap?.put("name", list.get(position).skuName)
        // The event is logged before the login check, so taps by users who are not logged in are
        // counted too.
        MobclickAgent.onEvent(requireActivity(), "event066", mMap)


        // With no stored user, the login type is set to 1 and SMS login opens; nothing is booked.
        if (App.getInstance().getUser_2() == null) {
            App.getInstance().setLoginType(1)
            startActivity(
                    Intent(
                    activity, SmsLoginActivity::class.java
                          )
                         )
            return
        }
        // "预约" starts a booking, "已预约" only shows a toast, and any other label falls through to
        // the last branch.
        if ((v as TextView).text == "预约") {
            orderPcourse(list.get(position).skuId, position)

        } else if (v.text == "已预约") {
            ToastUtil.showShort(
                    requireActivity(), "您已成功预约，请准时上课哟~"
                               )

        } else {
            // Rows without a lesperodId stop here with a toast, before any booking or hand-off.
            if (list.get(position).lesperodId == null) {
                ToastUtil.showShort(
                        requireActivity(), "该课时不存在"
                                   )
                return
            }
            // A row that is not yet booked sends a booking request first; the delayed hand-off
            // below runs either way.
            if (!list.get(position).orderFlag) {
                orderPcourse(list.get(position).skuId, position)

            }

            // This runs 1000 ms later whether or not the booking above succeeded, with the ids
            // taken at tap time. The host activity must be a ShortNoticeActivity or the cast throws.
            val lesperodId = list.get(position).lesperodId
            val skuId = list.get(position).skuId
            Handler().postDelayed({
                                      if (isAdded) (requireActivity() as ShortNoticeActivity).getLesperiod(
                                              lesperodId, skuId

                                                             )
                                  }, 1000
                                 )

        }

    }
    /**
     * Page size "10" and sort type "1" are fixed.
     */
    private fun getList(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            // Only allList is emptied here. The visible list keeps its old rows until the
            // response comes back.
            allList.clear()
            mPage = 1
        } else
            mPage++

        val sortType: String = "1"
        // bindToLifecycle ties the request to the fragment's lifecycle; the network call runs on
        // the io scheduler and callbacks run on the main thread.
        RetrofitFactory.getFactory().createService().appPcourseListNew(
                "10", mPage.toString(), sortType
                                                                      )
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers.mainThread()
                          ).subscribe(object : BaseObserver<RespShortMoticeBean?>(requireActivity()) {
                    // A failed refresh clears the rows and shows the empty message; a failed
                    // load-more lowers mPage so the next load-more asks for the same page again.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            list.clear()
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(
                                    "老师下课了，更多课程\n" + "点击【精品公开课】观看学习哦！")
                        } else {
                            mPage--
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        adapter?.setData(list)
                    }

                    override fun onSuccess(t: RespShortMoticeBean?) {
                        val data = t?.data?.records
                        // Rows are rebuilt only when the code is 0 and the page has records;
                        // anything else leaves list as it was, except for a refresh.
                        if (t?.code == 0 && !data.isNullOrEmpty()) {
                            list.clear()
                            // The whole of list is rebuilt from allList on every page, so a date
                            // group that continues from the previous page gets no second header.
                            allList.addAll(t.data.records)
                            // Insert a header row before the first course of each date
                            var title = ""
                            // For example, records whose date keys are A, A, B give five rows:
                            // header, record, record, header, record. title starts empty, so the
                            // first record always gets a header.
                            for (bean in allList) {
                                // The same record objects are walked again on every page, so their
                                // flag is reset here.
                                bean.title = false
                                // The key is the five characters from index 5 to 9 of
                                // beginLesperiod, so that string must be at least 10 characters
                                // long or substring throws.
                                if (title != bean.beginLesperiod.substring(5,10)) {
                                    title = bean.beginLesperiod.substring(5,10)
                                    // The header row copies the name and times of the first record
                                    // in its group.
                                    val titleBean = RespShortMoticeBean.DataBean.RecordsBean()
                                    titleBean.skuName= bean.skuName
                                    titleBean.title = true
                                    titleBean.beginLesperiod = bean.beginLesperiod
                                    titleBean.endLesperiod =bean.endLesperiod
                                    list.add(titleBean)
                                }
                                list.add(bean)
                            }
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        } else if (state == RefreshState.REFRESH) {
                            list.clear()
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty(
                                    "老师下课了，更多课程\n" + "点击【精品公开课】观看学习哦！")
                        }
                        // A refresh always stops its spinner. A load-more reports no more data
                        // only when the response and its data exist but records are empty.
                        if (state == RefreshState.REFRESH) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            if (t == null || t.data == null) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            else if (data.isNullOrEmpty()) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            }
                        }
                        adapter?.setData(list)

                    }
                })
    }



    /**
     * Books the course with the given skuId; the position is fixed when the call is made and is
     * used again when the response arrives.
     */
    private fun orderPcourse(id: String, position: Int) {

        RetrofitFactory.getFactory().createService().orderPcourse(id)
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : BaseObserver<RespBaseInfo?>(activity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t?.code == 0) {
                        // The flag is flipped, not set. For example, false with 3 buyers becomes
                        // true with 4, and true with 0 buyers becomes false and stays at 0.
                        list[position].orderFlag = !list[position].orderFlag
                        if (list[position].orderFlag) {
                            list[position].buyers = list[position].buyers + 1
                        } else if (list[position].buyers > 0) {
                            list[position].buyers = list[position].buyers - 1
                        }

                        adapter!!.notifyItemChanged(position)
                    }  else if (t?.message != null) {
                        ToastUtil.showShort(
                                activity, t.message
                        )
                    }

                }
                // Failures are not handled here, so the row keeps its previous state.
                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Returns a fixed string equal to the method's own name.
     */
    private fun edit_6ffe3728_7943_49a4_a923_7159aff9c136(): String {
        return "edit_6ffe3728_7943_49a4_a923_7159aff9c136"
    }


}
