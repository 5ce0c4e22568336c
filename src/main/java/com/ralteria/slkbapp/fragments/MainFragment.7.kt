package com.ralteria.slkbapp.fragments

import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter
import vellador.zhixing.com.vellador.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.FreebieBean
import com.ralteria.slkbapp.entitys.RespNewsBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.WrapContentHeightViewPager
import com.ralteria.slkbapp.views.popwindow.ChooseMockBeginWindow
import com.ralteria.slkbapp.views.tabLayout.XTabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {

    private var mockBeginWindow: ChooseMockBeginWindow? = null
    //报考资讯
    private var newsList: ArrayList<RespNewsBean.DataBean.RecordsBean> = arrayListOf()
    //免费资料
    private var freeList: ArrayList<FreebieBean.Data.Record> = arrayListOf()
    //tab标题
    private var tabList: ArrayList<String> = arrayListOf()
    private var fragmentList: ArrayList<Fragment> = arrayListOf()

    private fun getAddressList(orderId: String) {
        val retrofitFactory = RetrofitFactory.getFactory()
        val apiService = retrofitFactory.createService()
        val observable = apiService.getAddressList("20", "1")
        // bindToLifecycle ends the subscription with the fragment's lifecycle. Results are
        // delivered on the main thread because the observers touch views.
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AddressListObserver(this, orderId, activity))
    }

    /**
     * 请求模考弹窗
     */
    fun getMockPopup(aloneMini: Boolean) {
        // The popup window is only built later, in showMockBegin. This call just fetches the popup
        // data for MockPopupObserver.
        val retrofitFactory = RetrofitFactory.getFactory()
        val apiService = retrofitFactory.createService()
        val observable = apiService.getMockPopup()
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MockPopupObserver(this, aloneMini, activity))
    }

    /**
     * 展示模考报名弹窗
     */
    fun showMockBegin(title: String, mockId: String) {

        // Today's day is stored under "getMockPopup" in "jswApp" before the window is built, so it
        // is saved even if building or showing the window throws.
        SPUtils.setStringPreferences(activity!!, "jswApp", "getMockPopup", ToolUtils.getTodayDay())

        mockBeginWindow = ChooseMockBeginWindow(activity,
                title,
                "我再想想",
                ContextCompat.getColor(activity!!, R.color.color_666666),
                "前往报名",
                ContextCompat.getColor(activity!!, R.color.color_ed470b),
                View.OnClickListener { v ->
                    when (v!!.id) {
                        R.id.btn_cancel -> {
                            mockBeginWindow?.dismiss()
                        }
                        R.id.btn_confirm -> {
                            // The mock id goes to the sign-up screen as the "mockId" extra, and
                            // the window is closed after navigating.
                            ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity")
                                    .withString("mockId", mockId).navigation()
                            mockBeginWindow?.dismiss()
                        }
                    }
                })
        // requireView throws if the fragment's view is not created, so this must run while the
        // view exists.
        mockBeginWindow?.showAtLocation(this.requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * 获取资讯列表
     */
    fun getRmdList() {
        // Everything from the last load is cleared and the pager notified before the requests
        // start, so a reload never appends pages or tabs to the old ones.
        newsList.clear()
        tabList.clear()
        fragmentList.clear()
        this.requireView().findViewById<LinearLayout>(R.id.newsLl).visibility = View.GONE
        this.requireView().findViewById<ImageView>(R.id.freeIv).visibility = View.GONE
        if (this.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter != null) {
            // Notifying the pager while the lists are empty removes the old pages before the new
            // results arrive.
            this.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter!!.notifyDataSetChanged()
        }
        val retrofitFactory = RetrofitFactory.getFactory()
        val apiService = retrofitFactory.createService()
        val observable = apiService.getNewsListPage("1", "3", "1", "", "", "", "", "", "", "", "")
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespNewsBean>(activity) {
                    override fun onSuccess(t: RespNewsBean?) {
                        // Null data or null or empty records leave newsList empty. This is not
                        // treated as a failure.
                        if (t?.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                            newsList.addAll(t.data.records)
                        }
                        // The materials request runs whether news succeeded or failed, so the
                        // materials tab can still appear when the news call errors.
                        getMaterialListPage()
                    }

                    // News failed, so newsList stays empty from the clear above and only materials
                    // can produce a tab.
                    override fun onFail(e: ApiException?) {
                        getMaterialListPage()
                    }

                })
    }

    /**
     * 获取免费资料列表
     */
    fun getMaterialListPage() {
        freeList.clear()
        val retrofitFactory = RetrofitFactory.getFactory()
        val apiService = retrofitFactory.createService()
        val observable = apiService.getMaterialListPage("3", "1")
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<FreebieBean>(activity) {
                    override fun onSuccess(t: FreebieBean?) {
                        // records is read without a null check once data is non-null.
                        if (t?.data != null && t.data.records.isNotEmpty()) {
                            freeList.addAll(t.data.records)
                        }
                        // Tabs are added news first, then materials. The tab custom-view indexes
                        // below depend on this order.
                        if (newsList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<LinearLayout>(R.id.newsLl).visibility = View.VISIBLE
                            tabList.add("报考资讯")
                            val newsFragment = NewsFragment().newInstance(newsList)
                            // newInstance returns a nullable value, and a null result throws here.
                            fragmentList.add(newsFragment!!)
                        }
                        if (freeList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<LinearLayout>(R.id.newsLl).visibility = View.VISIBLE
                            this@MainFragment.requireView().findViewById<ImageView>(R.id.freeIv).visibility = View.VISIBLE
                            tabList.add("免费资料")
                            val freebieFragment = FreebieFragment().newInstance(freeList)
                            fragmentList.add(freebieFragment!!)
                        }
                        // An existing adapter is only refreshed when there is something to show.
                        // Otherwise a new adapter replaces it, even with empty lists, and the tab
                        // layout is bound to the pager again.
                        if (this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter != null && tabList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter!!.notifyDataSetChanged()
                        } else {
                            // toTypedArray copies tabList, so titles added to tabList after this
                            // point are not in this adapter's array.
                            this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter = PagerFragmentAdapter(this@MainFragment.childFragmentManager!!, fragmentList, tabList.toTypedArray())
                            this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb)
                                    ?.setupWithViewPager(this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp))
                        }

                        // The pager goes back to the first page after every reload.
                        if (tabList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).currentItem = 0
                            if (tabList.size > 1) {
                                this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb).getTabAt(0)!!.customView = this@MainFragment.makeTabView(0)
                                this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb).getTabAt(1)!!.customView = this@MainFragment.makeTabView(1)
                            } else if (tabList.size == 1) {
                                // A single tab with no news can only be the materials tab, and it
                                // takes view index 2 rather than 1.
                                if (newsList.isEmpty()) {
                                    this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb).getTabAt(0)!!.customView = this@MainFragment.makeTabView(2)
                                } else {
                                    this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb).getTabAt(0)!!.customView = this@MainFragment.makeTabView(0)
                                }
                            }
                        }
                    }
                    // Materials failed, so only the news tab can be added, and it gets view index
                    // 0 as when both tabs load.
                    override fun onFail(e: ApiException?) {
                        if (newsList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<LinearLayout>(R.id.newsLl).visibility = View.VISIBLE
                            tabList.add("报考资讯")
                            val newsFragment = NewsFragment().newInstance(newsList)
                            fragmentList.add(newsFragment!!)
                        }
                        // This only checks newsList, because it is the only list that can have
                        // added a tab in this branch.
                        if (this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter != null && newsList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter!!.notifyDataSetChanged()
                        } else {
                            this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter = PagerFragmentAdapter(this@MainFragment.childFragmentManager!!, fragmentList, tabList.toTypedArray())
                            this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb)
                                    ?.setupWithViewPager(this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp))
                        }

                        if (tabList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).currentItem = 0
                            if (tabList.size > 1) {
                                this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb).getTabAt(0)!!.customView = this@MainFragment.makeTabView(0)
                                this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb).getTabAt(1)!!.customView = this@MainFragment.makeTabView(1)
                            } else if (tabList.size == 1) {
                                if (newsList.isEmpty()) {
                                    this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb).getTabAt(0)!!.customView = this@MainFragment.makeTabView(2)
                                } else {
                                    this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb).getTabAt(0)!!.customView = this@MainFragment.makeTabView(0)
                                }
                            }
                        }
                    }
                })
    }

}
