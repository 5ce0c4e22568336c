/*
 * Shows a course's task list in one of two recycler adapters and fills it page by page from the
 * server. setData must run after initView has built both adapters. It stores the sku id and
 * purchase flag, picks a mode from the spu type, attaches the matching adapter and requests the
 * first page. getData feeds the grouped adapter and getSpecial the flat one. Both share the record
 * list, the page counter and the loading and refresh layouts, and taps in either mode only show a
 * toast chosen by the purchase flag.
 */
package com.ralteria.slkbapp.fragments

import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.GroupCourseTaskAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespCourseTaskBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_course_tasks.*

class CourseTasksFragment : BaseFragment(), GroupCourseTaskAdapter.OnClassGroupAdapterListener {
    // 0 selects the grouped list served by getData and 1 the flat list served by getSpecial. It is
    // set only in setData and read again by the refresh listener at each gesture.
    private var courseType = 0
    var groupAdapter: GroupCourseTaskAdapter? = null
    var specialAdapter: BaseRecyclerAdapter<RespCourseTaskBean.DataBean.RecordsBean>? = null
    // Decides which of the two fixed toast messages item taps show in both modes.
    private var buyFlag = false
    // One-based index of the last requested page. REFRESH resets it to 1 and every LOADMORE
    // advances it by one before the request is sent.
    private var mPage = 1
    // Single backing list handed to both adapters, so both see the same records. The fetch
    // callbacks change it in place.
    var list: ArrayList<RespCourseTaskBean.DataBean.RecordsBean> = ArrayList()
    // Sent as the sku id in both list requests and stays empty until setData runs.
    private var skuId = ""
    private var spuType = ""
    override fun getContentView(): Int = R.layout.fragment_course_tasks

    override fun onClick(v: View?) {}
    override fun initImmersionBar() {}
    override fun initData() {}

    override fun initView() {
        // Both gestures start disabled, so the first load comes from setData rather than a pull.
        // The listener from initListener only fires once these are enabled.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        rv_courseTasks.layoutManager = LinearLayoutManager(activity)
        rv_courseTasks.setHasFixedSize(true)
        stickyHl.isSticky = true
        // Built with this fragment as its listener, so child-row taps arrive in clickItem.
        groupAdapter = GroupCourseTaskAdapter(activity, list, this)
        // Tapping a header toggles its group. An expanded group is collapsed, and a collapsed one
        // is opened through expandGroupCloseOther.
        groupAdapter!!.setOnHeaderClickListener { adapter, holder, groupPosition ->
            val customTtleAdapter = adapter as GroupCourseTaskAdapter
            if (customTtleAdapter.isExpand(groupPosition)) {
                customTtleAdapter.collapseGroup(groupPosition)
            } else {
                customTtleAdapter.expandGroupCloseOther(groupPosition)
            }
        }
        // Flat adapter for the special mode. It wraps the same list, but setData attaches it to
        // the RecyclerView only when courseType is 1.
        specialAdapter = object : BaseRecyclerAdapter<RespCourseTaskBean.DataBean.RecordsBean>(list, R.layout.item_class_task_group_list_item, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Makes the same toast choice as clickItem, so taps behave the same in both modes.
                if (buyFlag) {
                    ToastUtil.showShort(activity, "进入班级后进行课程的观看")
                } else {
                    ToastUtil.showShort(activity, "购买课程后即可观看")
                }
            }
        }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespCourseTaskBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.title_item_tv, model!!.name ?: "")
                // Only the last row shows its bottom divider: with three records, position 2 gets
                // VISIBLE and positions 0 and 1 get GONE. Both branches set the visibility because
                // rows are recycled.
                if (position == list.size - 1) {
                    holder?.findViewById<View>(R.id.bottomLine)!!.visibility = View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.bottomLine)!!.visibility = View.GONE
                }
                // Records of type "2" hide the date text and always get icon_fdaehgj. Other
                // records show beginDate, or an empty string when it is null, and pick their image
                // from status.
                if (model!!.type == "2") {
                    holder?.findViewById<View>(R.id.ss_tv)!!.visibility = View.GONE
                    holder.image(R.id.ss_istroo_iv, R.drawable.icon_fdaehgj)
                } else {
                    holder?.text(R.id.ss_tv, model.beginDate ?: "")
                    holder?.findViewById<View>(R.id.ss_tv)!!.visibility = View.VISIBLE
                    // Only a status of exactly "20" gets icon_retrgfs. A null status or any other
                    // value falls back to icon_fdaehgj.
                    if (model.status != null && model.status == "20") {
                        holder.image(R.id.ss_istroo_iv, R.drawable.icon_retrgfs)
                    } else {
                        holder.image(R.id.ss_istroo_iv, R.drawable.icon_fdaehgj)
                    }
                }
            }
        }
        // Leaves the loading layout showing content until a fetch started by setData changes it.
        loadingLayout.showContent()
    }

    // Child-row callback from the grouped adapter. It ignores both positions and only shows the
    // toast picked by buyFlag.
    override fun clickItem(groupPosition: Int, position: Int) {
        if (buyFlag) {
            ToastUtil.showShort(activity, "进入班级后进行课程的观看")
        } else {
            ToastUtil.showShort(activity, "购买课程后即可观看")
        }
    }

    override fun initListener() {
        // Each gesture is sent to the fetch for the mode that is current when it fires, so a later
        // setData that changes courseType also changes the endpoint used.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (courseType == 0) {
                    getData(RefreshState.LOADMORE)
                } else {
                    getSpecial(RefreshState.LOADMORE)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (courseType == 0) {
                    getData(RefreshState.REFRESH)
                } else {
                    getSpecial(RefreshState.REFRESH)
                }
            }
        })
    }

    private fun getData(mState: RefreshState) {
        // Example: after a refresh mPage is 1. The next load-more makes it 2 and requests page "2"
        // with the size argument "50".
        mPage = if (mState == RefreshState.REFRESH) {
            1
        } else {
            mPage + 1
        }
        // bindToLifecycle ties the request to the fragment's lifecycle. The work runs on the IO
        // scheduler and results return on the main thread, where the views are updated.
        RetrofitFactory.getFactory().createService().listCourse(mPage.toString(), "50", skuId, "0")
                .compose(this@CourseTasksFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCourseTaskBean?>(activity) {
                    override fun onSuccess(respBean: RespCourseTaskBean?) {
                        if (respBean != null) {
                            if (respBean.code == 0) {
                                // For a non-empty page, a refresh replaces the list and a
                                // load-more appends to it. An empty page on refresh shows the
                                // empty state; on load-more it leaves the list as it is.
                                if (respBean.data != null && respBean.data.records != null && !respBean.data.records.isEmpty()) {
                                    if (mState == RefreshState.REFRESH) {
                                        list.clear()
                                        list.addAll(respBean.data.records)
                                    } else {
                                        list.addAll(respBean.data.records)
                                    }
                                    groupAdapter!!.notifyDataSetChanged()
                                    loadingLayout.showContent()
                                } else if (mState == RefreshState.REFRESH) {
                                    loadingLayout.showEmpty()
                                }
                            } else {
                                // For a non-zero code, the empty state is shown only on refresh,
                                // so pages already loaded stay visible after a failed load-more.
                                // The server message is toasted when present.
                                if (mState == RefreshState.REFRESH) {
                                    loadingLayout.showEmpty()
                                }
                                if (respBean.message != null) ToastUtil.showShort(activity, respBean.message)
                            }
                        }
                        // The active refresh or load-more indicator is closed on every success
                        // path, including a null body.
                        if (mState == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            // A load-more whose data has null or empty records marks the end of
                            // the list. A null body or null data only ends the current load.
                            if (respBean != null && respBean.data != null && (respBean.data.records == null || respBean.data.records.isEmpty())) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    // On failure, a refresh falls back to the empty state and closes its
                    // indicator, while a load-more only closes its indicator and keeps the list.
                    override fun onFail(e: ApiException?) {
                        if (mState == RefreshState.REFRESH) {
                            loadingLayout.showEmpty()
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    // Uses the same paging and state handling as getData. It calls the special endpoint without
    // the trailing "0" argument and updates the flat adapter.
    private fun getSpecial(mState: RefreshState) {
        mPage = if (mState == RefreshState.REFRESH) {
            1
        } else {
            mPage + 1
        }
        RetrofitFactory.getFactory().createService().listLesperiodSpecial(mPage.toString(), "50", skuId)
                .compose(this@CourseTasksFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCourseTaskBean?>(activity) {
                    override fun onSuccess(respBean: RespCourseTaskBean?) {
                        if (respBean != null) {
                            if (respBean.code == 0) {
                                if (respBean.data != null && respBean.data.records != null && !respBean.data.records.isEmpty()) {
                                    if (mState == RefreshState.REFRESH) {
                                        list.clear()
                                        list.addAll(respBean.data.records)
                                    } else {
                                        list.addAll(respBean.data.records)
                                    }
                                    // refresh receives the same list instance that was just
                                    // changed. The null check skips the update if the adapter has
                                    // not been built yet.
                                    if (specialAdapter != null) {
                                        specialAdapter!!.refresh(list)
                                    }
                                    loadingLayout.showContent()
                                } else if (mState == RefreshState.REFRESH) {
                                    loadingLayout.showEmpty()
                                }
                            } else {
                                if (mState == RefreshState.REFRESH) {
                                    loadingLayout.showEmpty()
                                }
                                if (respBean.message != null) ToastUtil.showShort(activity, respBean.message)
                            }
                        }
                        if (mState == RefreshState.REFRESH) {
                            refreshLayout.finishRefresh()
                        } else {
                            if (respBean != null && respBean.data != null && (respBean.data.records == null || respBean.data.records.isEmpty())) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        if (mState == RefreshState.REFRESH) {
                            loadingLayout.showEmpty()
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore()
                        }
                    }
                })
    }

    // It updates views and chooses between the adapters built in initView, so it must run after
    // initView. Each call starts again from page 1 of the chosen endpoint.
    fun setData(skuId: String, buyFlag: Boolean, notice: String, startTime: String, spuType: String) {
        this.skuId = skuId
        this.buyFlag = buyFlag
        // spu types "2" and "8" use the special list, everything else the grouped list
        courseType = if (spuType == "8") {
            1
        } else {
            when (spuType) {
                "2" -> {
                    1
                }
                else -> {
                    0
                }
            }
        }
        // An empty notice hides the notice row. Otherwise the title is filled in and the time text
        // is cleared, so the startTime argument is never displayed.
        if (notice.isNotEmpty()) {
            noticeRl.visibility = View.VISIBLE
            noticeTitleTv.text = notice
            noticeTimeTv.text = ""
        } else {
            noticeRl.visibility = View.GONE
        }
        // The adapter is swapped before the first fetch, so the result goes into the adapter that
        // is now on screen.
        if (courseType == 0) {
            rv_courseTasks.adapter = groupAdapter
            getData(RefreshState.REFRESH)
        } else {
            rv_courseTasks.adapter = specialAdapter
            getSpecial(RefreshState.REFRESH)
        }
    }

}
