package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.os.Message
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import vellador.zhixing.com.vellador.utils.SPUtils
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.entitys.RespBannerBean
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.WrapContentHeightViewPager
import com.ralteria.slkbapp.views.banner.Banner
import com.ralteria.slkbapp.views.banner.listener.OnBannerListener
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.ralteria.slkbapp.views.tabLayout.XTabLayout
import org.greenrobot.eventbus.EventBus

class MainFragment : BaseFragment(),
    AdapterView.OnItemClickListener {

    private var newsPositionIndex = 0

    private var bannerList: List<RespBannerBean.DataBean>? = ArrayList()

    private var tagId = ""

    /**
     * 初始化监听器，包括点击事件和滑动事件等
     */
    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.examMockIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_message).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.publicRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.titleRl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.newsLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.teamLl).setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<LinearLayout>(R.id.courseLl).setOnClickListener(this)

        requireView().findViewById<XTabLayout>(R.id.courseTb).addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {}
            override fun onTabUnselected(tab: XTabLayout.Tab?) { if (tab != null && tab.customView != null) setTabView(false, tab.customView!!) }
            override fun onTabSelected(tab: XTabLayout.Tab?) { if (tab != null && tab.customView != null) setTabView(true, tab.customView!!) }
        })

        requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) { newsPositionIndex = position }
        })

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
            }
        })

        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                if (bannerList != null && bannerList!!.isNotEmpty()) {
                    if (bannerList!![position].link == null) {
                        return
                    }
                    val typeItem = bannerList!![position].jumpType
                    when (bannerList!![position].jumpType) {
                        1 -> {
                            startActivity(Intent(activity, WebsActivity::class.java).putExtra("title", bannerList!![position].name).putExtra("webUrl", bannerList!![position].link))
                        }
                        2 -> {
                            if (bannerList!![position].link != null) {
                                var webUrl = bannerList!![position].link
                                if (webUrl.isNotEmpty()) {
                                    webUrl = if (webUrl!!.contains("?")) {
                                        if (webUrl.endsWith("?")) {
                                            if (App.instance.user_2 != null) {
                                                "$webUrl" + "token=" + App.instance.token + "&fromApp=1&jumpType=2"
                                            } else {
                                                "$webUrl" + "token=" + "&fromApp=1&jumpType=2"
                                            }
                                        } else {
                                            if (App.instance.user_2 != null) {
                                                "$webUrl" + "&token=" + App.instance.token + "&fromApp=1&jumpType=2"
                                            } else {
                                                "$webUrl" + "&token=" + "&fromApp=1&jumpType=2"
                                            }
                                        }
                                    } else {
                                        if (App.instance.user_2 != null) {
                                            "$webUrl" + "?token=" + App.instance.token + "&fromApp=1&jumpType=2"
                                        } else {
                                            "$webUrl" + "?token=" + "&fromApp=1&jumpType=2"
                                        }
                                    }
                                }
                                startActivity(Intent(activity, WebsActivity::class.java).putExtra("title", bannerList!![position].name).putExtra("webUrl", webUrl))
                            }
                        }
                        3 -> {
                            if (bannerList!![position].link != null) {
                                var webUrl = bannerList!![position].link
                                if (webUrl.isNotEmpty()) {
                                    webUrl = if (webUrl!!.contains("?")) {
                                        if (webUrl.endsWith("?")) {
                                            if (App.instance.user_2 != null) {
                                                "$webUrl" + "token=" + App.instance.token + "&fromApp=1&jumpType=3"
                                            } else {
                                                "$webUrl" + "token=" + "&fromApp=1&jumpType=3"
                                            }
                                        } else {
                                            if (App.instance.user_2 != null) {
                                                "$webUrl" + "&token=" + App.instance.token + "&fromApp=1&jumpType=3"
                                            } else {
                                                "$webUrl" + "&token=" + "&fromApp=1&jumpType=3"
                                            }
                                        }
                                    } else {
                                        if (App.instance.user_2 != null) {
                                            "$webUrl" + "?token=" + App.instance.token + "&fromApp=1&jumpType=3"
                                        } else {
                                            "$webUrl" + "?token=" + "&fromApp=1&jumpType=3"
                                        }
                                    }
                                }
                                startActivity(Intent(activity, WebsActivity::class.java).putExtra("title", bannerList!![position].name).putExtra("webUrl", webUrl))
                            }
                        }
                        4 -> {
                            if (bannerList!![position].link!!.contains("JswApp://classDetail?")) {
                                startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("skuId", ToolUtils.getUrlPramNameAndValue(bannerList!![position].link)["skuId"]))
                            } else if (bannerList!![position].link!!.contains("JswApp://reserveAudition")) {
                                listUserMiniClazzByUserId()
                            }
                        }
                    }
                }
            }
        })
    }

    override fun initData() {
        if (App.instance.user_2 != null) {
            val msg = Message()
            msg.what = 3
            handler.sendMessageDelayed(msg, 2000)
        }
        if (App.instance.user_2 != null && App.instance.user_2!!.tag != null) {
            tagId = App.instance.user_2!!.tag!!
            SPUtils.setStringPreferences(activity!!, "jswApp", "guideId", App.instance.user_2!!.tag!!)
            getTagTreeListById(App.instance.user_2!!.tag!!)
        } else {
            tagId = SPUtils.getStringPreference(activity!!, "jswApp", "guideId", "")!!
            if (tagId.isNotEmpty()) {
                getTagTreeListById(tagId)
            }
        }
        getBanner()
        getNavigationList()
        getPublicCourse()
        getCmsFacultyTeamListPage()
        getExcellentStudentListPage()
        getFeedbackAppListPage()
        getRmdList()
        if (App.instance.user_2 != null) {
            getMock()
        }
    }

    fun getServiceInfo() {
        if ((App.instance.user_2 != null && App.instance.user_2!!.isAgree == 1)
            || SPUtils.getBooleanPreference(activity!!, "jswApp", "isAgree", false)
        ) {
            if (App.instance.user_2 != null && App.instance.user_2!!.isAgree != 1 && SPUtils.getBooleanPreference(activity!!, "jswApp", "isAgree", false)
            ) {
                agree()
            }
            if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_main", false)) {
                showMainGuidePop()
            }
        } else {
            handler.sendEmptyMessageDelayed(2, 2000)
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(50, 1, null))
        }
        if (App.instance.user_2 != null) {
            exitNewMsgInbox()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(50, 1, null))
        }
    }

}
