/*
 * Builds the home screen and drives its popups. initView binds a RecyclerView adapter to each
 * section. initListener wires clicks, tabs, pull-to-refresh and the banner. initData fires one
 * request per section; each request is bound to the fragment lifecycle and observed on the main
 * thread, so its callback writes to views directly. Some requests are chained: the course list
 * waits for the tag request, and the news/free-material pager is built only after both of its
 * requests finish. A Handler runs consent, then the guide, then a repeating check for unpaid
 * orders, server popups and today's lessons. SharedPreferences under "jswApp" keep the consent,
 * guide and tag flags, and EventBus events reload data or open live rooms and orders.
 */
package com.ralteria.slkbapp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.menciusedu.MqsApp.entity.MainOrderPopBean
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.activity.GuideOneActivity
import com.ralteria.slkbapp.activity.MessageActivity
import com.ralteria.slkbapp.activity.MyOrderListActivity
import com.ralteria.slkbapp.activity.NewsListActivity
import com.ralteria.slkbapp.activity.OrderDetailActivity
import com.ralteria.slkbapp.activity.PaySuccessAgreementActivity
import com.ralteria.slkbapp.activity.ShortNoticeActivity
import com.ralteria.slkbapp.activity.SmsLoginActivity
import com.ralteria.slkbapp.activity.SystemClassActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.BeanManinGift
import com.ralteria.slkbapp.entitys.CoursePopList
import com.ralteria.slkbapp.entitys.ExcellentStudentBean
import com.ralteria.slkbapp.entitys.FeedBackBean
import com.ralteria.slkbapp.entitys.FreebieBean
import com.ralteria.slkbapp.entitys.MiniClassAlertBean
import com.ralteria.slkbapp.entitys.MockBean
import com.ralteria.slkbapp.entitys.MockSubjectBean
import com.ralteria.slkbapp.entitys.OrderAddressAlrtInfo
import com.ralteria.slkbapp.entitys.PaperAnswerBean
import com.ralteria.slkbapp.entitys.PopListEvent
import com.ralteria.slkbapp.entitys.PublicCourseBean
import com.ralteria.slkbapp.entitys.RespBannerBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespMainCourseBean
import com.ralteria.slkbapp.entitys.RespMainTagBean
import com.ralteria.slkbapp.entitys.RespNavigationBean
import com.ralteria.slkbapp.entitys.RespNewMessageBean
import com.ralteria.slkbapp.entitys.RespNewsBean
import com.ralteria.slkbapp.entitys.RespTodayCourseBean
import com.ralteria.slkbapp.entitys.SignOrderBean
import com.ralteria.slkbapp.entitys.TeacherTeamBean
import com.ralteria.slkbapp.events.AlertFirstLiveEvent
import com.ralteria.slkbapp.events.AlertLiveEvent
import com.ralteria.slkbapp.events.GuideCloseEvent
import com.ralteria.slkbapp.events.LoginOutEvent
import com.ralteria.slkbapp.events.LoginSuccessEvent
import com.ralteria.slkbapp.events.MainCheckItemEvent
import com.ralteria.slkbapp.events.MessageEvent
import com.ralteria.slkbapp.fragments.dialog.AlertMiniClassFragment
import com.ralteria.slkbapp.fragments.dialog.CoursePopFragment
import com.ralteria.slkbapp.utils.ActicitvCountDownTimer
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.ApiService
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.WrapContentHeightViewPager
import com.ralteria.slkbapp.views.banner.Banner
import com.ralteria.slkbapp.views.banner.BannerList
import com.ralteria.slkbapp.views.banner.listener.OnBannerListener
import com.ralteria.slkbapp.views.decoration.DividerGridItemDecoration
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseExamWindow
import com.ralteria.slkbapp.views.popwindow.ChooseGiftWindow
import com.ralteria.slkbapp.views.popwindow.ChooseMockBeginWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePayWindow
import com.ralteria.slkbapp.views.popwindow.ChooseServiceWindow
import com.ralteria.slkbapp.views.popwindow.MainGuideWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.ralteria.slkbapp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter
import vellador.zhixing.com.vellador.utils.SPUtils

/**
 * Home screen fragment. It holds the adapters, lists and pop-up windows for each home section, and
 * it handles list item clicks itself.
 *
 * Home screen that shows the navigation icons and the course, teacher and student lists, and
 * reacts to navigation taps by type.
 *
 * Home screen fragment. Every request here is bound to the fragment lifecycle and delivers results
 * on the main thread, so callbacks can touch views directly.
 *
 * Home screen fragment. It loads the teacher team, excellent student and feedback sections, and
 * shows the consent, mini-class and shipping address popups.
 *
 * Home page fragment: loads the course list and shows the sign, exam, pay, gift and guide popups,
 * all centred on R.id.ll_parent.
 */
class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {

    //提示公开课弹窗
    var alertMiniClassFragment: AlertMiniClassFragment? = null

    /**
     * Wait dialog shown at the start of getLesperiod and loginToCcRoom. onDestroy dismisses it so
     * it does not outlive the fragment.
     */
    var customeDialog: CustomWaitDialog? = null

    var alertList = ArrayList<RespTodayCourseBean.DataBean>()
    /**
     * Server timestamp taken from the last successful getIndexCScourse response. It stays 0 until
     * a response carries a non-empty timestamp string.
     */
    var timestamp: Long = 0L
    var countDownTimer: ActicitvCountDownTimer? = null

    //推荐课程数据
    private var courseAdapter: BaseRecyclerAdapter<RespMainCourseBean.DataBean?>? = null

    //公开课
    var publicAdapter: BaseRecyclerAdapter<PublicCourseBean.DataBean>? = null

    //导航
    var navigationAdapter: BaseRecyclerAdapter<RespNavigationBean.DataBean>? = null

    //轮播
    private var images: MutableList<String>? = ArrayList()
    /**
     * Holds only the banner entries that have a non-empty imageUrl, in the same order as images. A
     * click position on the Banner therefore indexes straight into this list.
     */
    private var bannerList: MutableList<RespBannerBean.DataBean>? = ArrayList()//bannerList 用于给banner设置点击

    /**
     * The same list instance is handed to navigationAdapter, and the click handler indexes it by
     * adapter position. The two stay in step only while the list is changed in place.
     */
    var navigationList: MutableList<RespNavigationBean.DataBean>? = ArrayList()

    /**
     * Live-status courses first, then the rest. getPublicCourse refills it and then passes it to
     * publicAdapter.refresh.
     */
    var publicList: MutableList<PublicCourseBean.DataBean> = ArrayList()

    //授课团队
    private var teamAdapter: BaseRecyclerAdapter<TeacherTeamBean.Data.Record>? = null
    /**
     * Cleared before every team request and filled only on success. The section's visibility is
     * chosen from its size once the request ends.
     */
    private var teamList: MutableList<TeacherTeamBean.Data.Record> = ArrayList()

    //优秀学员秀
    private var studentAdapter: BaseRecyclerAdapter<ExcellentStudentBean.Data.Record>? = null
    /**
     * Same lifecycle as teamList, but for the excellent-student section and studentRv.
     */
    private var studentList: MutableList<ExcellentStudentBean.Data.Record> = ArrayList()

    //学员常见问答
    private var feedbackAdapter: BaseRecyclerAdapter<FeedBackBean.Data.Record>? = null
    /**
     * Same lifecycle as teamList. The list feeds the feedbackRv BannerList rather than a
     * RecyclerView.
     */
    private var feedbackList: MutableList<FeedBackBean.Data.Record> = ArrayList()

    //公告
    private var newsList: ArrayList<RespNewsBean.DataBean.RecordsBean> = ArrayList()
    /**
     * Index of the page now showing in newsVp. The "more" click on newsLl reads it to decide where
     * to navigate.
     */
    private var newsPositionIndex = 0//记录正在播放的推文位置

    //免费直播课
    private var freeList: ArrayList<FreebieBean.Data.Record> = ArrayList()

    //首页推荐课程
    private var courseList: MutableList<RespMainCourseBean.DataBean?> = ArrayList()

    //模考集市view
    private var tabList: ArrayList<String> = ArrayList()
    /**
     * Runs parallel to tabList: entry i is the page for title i. Both are rebuilt together by
     * getRmdList and getMaterialListPage.
     */
    private var fragmentList: ArrayList<Fragment> = ArrayList()

    //引导弹窗
    private var mainGuidePopWindow: MainGuideWindow? = null
    //选择考试弹窗
    private var popWindow: ChooseExamWindow? = null
    //客服弹窗
    private var servicePopWindow: ChooseServiceWindow? = null
    //公开课查看弹窗
    private var payWindow: ChoosePayWindow? = null
    //默认提示
    private var examAlertPop: ChooseNormalWindow? = null
    //签到提示
    private var signPop: ChooseNormalWindow? = null
    //付费礼包
    private var payGiftdow: ChooseGiftWindow? = null
    /**
     * Server popups queued for display today. popPositionIndex marks the one currently shown, and
     * onPopListEvent moves it forward one at a time until the end of the list.
     */
    private var popList: MutableList<CoursePopList.DataBean> = ArrayList()
    private var popPositionIndex = 0

    //启动
    var isFirst = true

    //模考开课提示
    private var mockBeginWindow: ChooseMockBeginWindow? = null

    /**
     * Countdown timers keyed by int. cancelAllTimers, called from onDestroy, cancels every entry
     * so none keeps ticking after the fragment is gone.
     */
    var countDownCounters = SparseArray<ActicitvCountDownTimer>();

    /**
     * Repeating task built by initAlertTimer. onDestroy removes it from the handler by this
     * reference.
     */
    private var runnable: Runnable? = null

    /**
     * Tag tree from the last successful getTagTreeListById call. showPhotoPop passes it to
     * ChooseExamWindow.
     */
    var guideBeanList: MutableList<RespMainTagBean.DataBean>? = ArrayList()
    var tagId = ""
    /**
     * Empty means no mock entry is active. getMock sets it, logout clears it, and the examMockIv
     * click and getMockSign both read it.
     */
    var mockId = "";

    // 1: 查询未支付活动; 3: 设置推送别名
    private var handler: Handler = object : Handler() {
        // Created with the no-argument Handler constructor, so messages run on the looper of the
        // thread that builds the fragment. Callbacks here touch views and other handlers, so that
        // thread must be the main thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 2 shows the consent popup; any other what value returns with no effect.
            when (msg.what) {
                // Sent once at start and then again on every runnable cycle from initAlertTimer.
                // It does nothing while logged out, so the unpaid-order and popup chain runs only
                // for a signed-in user.
                1 -> {
                    if (App.instance.user_2 == null)
                        return;
                    getUserNotPayActivityTailList()

                }
                // Posted with a 2000 ms delay by getServiceInfo when consent has not been given
                // yet.
                2 -> {
                    showServicePop()
                }
                3 -> {
                    // Sent 2000 ms after initData for a logged-in user. It registers the user id
                    // as the push alias with sequence 1, and skips the call if the activity is
                    // gone or the id is empty.
                    if (activity != null && App.instance.user_2 != null && !App.instance.user_2!!.id.isNullOrEmpty())
                        JPushInterface.setAlias(activity!!, 1, App.instance.user_2!!.id.toString())
                }
            }
        }
    }

    /**
     * Registers for EventBus first, so sticky events such as AlertFirstLiveEvent reach this
     * fragment as soon as it exists. onDestroy unregisters. The adapters are then bound to the
     * section lists; those lists are filled later by initData.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        customeDialog = CustomWaitDialog(activity, false)
        // The click listener is given to the adapter at construction. It reads navigationList at
        // the clicked position and branches on the item's type.
        navigationAdapter = object : BaseRecyclerAdapter<RespNavigationBean.DataBean>(navigationList, R.layout.item_navigation, object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val map = HashMap<String, String>()
                val name = navigationList!![position].name
                map["name"] = name
                // Every tap is logged with the item name before any branch runs, including types
                // that open nothing.
                MobclickAgent.onEvent(activity, "event019", map)
                // Types 1 and 2 post MainCheckItemEvent with that number for other subscribers.
                // Type 3 opens the news list, and type 8 opens WebsActivity with the item's name
                // and link. Any other type does nothing beyond the analytics event.
                when(navigationList?.get(position)?.type){

                    1->{

                        EventBus.getDefault().post(MainCheckItemEvent(1))

                    }
                    2->{
                        EventBus.getDefault().post(MainCheckItemEvent(2))

                    }
                    3->{
                        startActivity(Intent(activity, NewsListActivity::class.java))

                    }
                    8->{//跳转H5

                        startActivity(Intent(activity, WebsActivity::class.java).putExtra("title",navigationList?.get(position)?.name).putExtra("webUrl",navigationList?.get(position)?.link))

                    }
                }
            }

        }) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespNavigationBean.DataBean?, position: Int) {

                // A null name is shown as an empty string, so an old label is not left behind on a
                // recycled view.
                holder?.text(R.id.navigationTv,model!!.name?:"")
                GlideImageLoader().displayImageViewMain(activity, model?.imageUrl, holder?.findViewById(R.id.navigationIv) as ImageView)
            }
        }

        // The adapter gets publicList itself, and the click listener is null. getPublicCourse
        // later reorders the contents and calls refresh.
        publicAdapter = createPublicAdapter(this, publicList, R.layout.item_linear_main,null)

        var linearLayoutManager: LinearLayoutManager? = LinearLayoutManager(context)
        linearLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.publicRv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.publicRv).adapter = publicAdapter


        // Photo, nickname and label fill each card. A fresh click listener bound to the row's
        // model is set on every bind, so a recycled row never opens the previous teacher.
        teamAdapter = object : BaseRecyclerAdapter<TeacherTeamBean.Data.Record>(teamList!!, R.layout.item_team,null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: TeacherTeamBean.Data.Record?, position: Int) {

                // A null or blank photo shows the bundled default header. The image loader is not
                // called for it.
                if (model?.photo.isNullOrBlank()){

                    holder?.image(R.id.teamIv,R.drawable.icon_team_header_default)
                }else{

                    // Real photos load with all four corners rounded by 8.
                    GlideImageLoader().displayRoundedCornersTransformation(activity!!, holder?.findViewById(R.id.teamIv) as ImageView, model?.photo, 8f, RoundedCornersTransformation.CornerType.ALL)

                }



                holder?.text(R.id.nameTv,model?.teacherNickname)
                holder?.text(R.id.classTv,model?.lableName)
                // The click target is itemTeamLl. teamClickListener ignores fast repeat taps
                // before routing by teacherId.
                holder?.findViewById(R.id.itemTeamLl)!!.setOnClickListener(teamClickListener(model))

            }
        }

        val linearLayoutManager1: LinearLayoutManager? = LinearLayoutManager(context)
        linearLayoutManager1!!.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.teamRv).layoutManager = linearLayoutManager1
        requireView().findViewById<RecyclerView>(R.id.teamRv).adapter = teamAdapter


        // Student cards reuse the teamIv id for the avatar, which is cropped to a circle. The
        // other fields are shown as the server sends them.
        studentAdapter = object : BaseRecyclerAdapter<ExcellentStudentBean.Data.Record>(studentList!!, R.layout.item_student,null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ExcellentStudentBean.Data.Record?, position: Int) {

                GlideImageLoader().displayCircleCrop(activity!!, model?.headPhoto, holder?.findViewById(R.id.teamIv) as ImageView)
                holder?.text(R.id.nameTv,model?.name)
                holder?.text(R.id.undergraduateTv,model?.undergraduate)
                holder?.text(R.id.admissionTv,model?.admission)
                holder?.text(R.id.majorTv,model?.major)
                holder?.text(R.id.courseTv,model?.course)
                holder?.text(R.id.scoreTv,model?.score)

            }
        }
        val linearLayoutManager2: LinearLayoutManager? = LinearLayoutManager(context)
        linearLayoutManager2!!.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.studentRv).layoutManager = linearLayoutManager2
        requireView().findViewById<RecyclerView>(R.id.studentRv).adapter = studentAdapter


        // Each feedback row shows a circle-cropped avatar, the nickname and the content.
        feedbackAdapter = object : BaseRecyclerAdapter<FeedBackBean.Data.Record>(feedbackList!!, R.layout.item_feedback,null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: FeedBackBean.Data.Record?, position: Int) {

                GlideImageLoader().displayCircleCrop(activity!!, model?.headPhoto, holder?.findViewById(R.id.teamIv) as ImageView)
                holder?.text(R.id.nameTv,model?.nickname)
                holder?.text(R.id.contentTv,model?.content)

            }
        }

        // Recommended courses sit in a two-column grid. The adapter gets courseList itself, and
        // getIndexCScourse refills it in place.
        courseAdapter = createCourseAdapter(this, courseList!!, R.layout.item_main,null)

        val mGridLayoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.courseRv).layoutManager =mGridLayoutManager
        // The divider decoration uses the column padding horizontally, the row spacing vertically
        // and a light fill. It skips the line after the last row.
        requireView().findViewById<RecyclerView>(R.id.courseRv).addItemDecoration(DividerGridItemDecoration.Builder(context)
                .setHorizontalSpan(R.dimen.common_vew_column_padding)
                .setVerticalSpan(R.dimen.common_vew_column_hor)
                .setColorResource(R.color.color_f5f5f5)
                .setShowLastLine(false)
                .build())
        requireView().findViewById<RecyclerView>(R.id.courseRv).adapter = courseAdapter

        // The status view shows content at once. Each section then manages its own empty state by
        // toggling visibility.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

        // The guide flag is set only when the guide popup is dismissed. Once it is true, the
        // repeating alert timer starts directly from initView.
        if (SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_main", false)) {
            initAlertTimer()
        }

        // Until the guide has been seen, the timer is not started here. It starts from the guide's
        // dismiss listener after the consent and guide popups.
        if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_main", false)) {

            // Throws if handler is null; the consent check, then the guide popup, runs 500 ms after
            // initView rather than at once.
            handler!!.postDelayed({ getServiceInfo() }, 500)

        }
    }




    /**
     * 公开课横条的适配器（MainFragmentPublicAdapter，行点击由 PublicCourseClickListener 处理）
     */
    private fun createPublicAdapter(fragment: MainFragment, list: MutableList<PublicCourseBean.DataBean>, layoutId: Int, listener: AdapterView.OnItemClickListener?): MainFragmentPublicAdapter {
        // Passes this fragment to the adapter so that row actions can call back into it.
        return MainFragmentPublicAdapter(fragment, list, layoutId, listener)
    }

    /**
     * 推荐课程的适配器（MainCourseAdapter，带活动倒计时）
     */
    private fun createCourseAdapter(fragment: MainFragment, list: MutableList<RespMainCourseBean.DataBean?>, layoutId: Int, listener: AdapterView.OnItemClickListener?): MainCourseAdapter {
        // Passes the fragment, the shared courseList and a null listener through to
        // MainCourseAdapter.
        return MainCourseAdapter(fragment, list, layoutId, listener)
    }

    /**
     * 授课团队的行点击：打开该老师的详情页（teacherId）
     */
    private fun teamClickListener(model: TeacherTeamBean.Data.Record?): View.OnClickListener {
        // A new listener is made per bind and captures that row's model. A null model sends a null
        // teacherId to the route.
        return View.OnClickListener {
            // ButtonUtils.isFastDoubleClick filters repeat taps, so a double tap opens the detail
            // page once.
            if (ButtonUtils.isFastDoubleClick()) {
                return@OnClickListener
            }
            ARouter.getInstance().build("/app/free/TeacherDetailActivity")
                .withString("teacherId", model?.teacherId).navigation()
        }
    }

    /**
     * 初始化监听器，包括点击事件和滑动事件等
     */
    override fun initListener() {
        // The fragment itself is the click listener for these views. Each id is dispatched in
        // onClick.
        requireView().findViewById<ImageView>(R.id.examMockIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_message).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.publicRl).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.titleRl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.newsLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.teamLl).setOnClickListener(this)
        // Load-more is turned off, and the load-more callback below just reports no more data.
        // Pull-to-refresh is the only gesture that reloads.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<LinearLayout>(R.id.courseLl).setOnClickListener(this)

        requireView().findViewById<XTabLayout>(R.id.courseTb).addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {}
            // Only tabs with a custom view are restyled. Custom views are set in
            // getMaterialListPage through makeTabView.
            override fun onTabUnselected(tab: XTabLayout.Tab?) { if (tab != null && tab.customView != null) setTabView(false, tab.customView!!) }
            override fun onTabSelected(tab: XTabLayout.Tab?) { if (tab != null && tab.customView != null) setTabView(true, tab.customView!!) }
        })

        requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Records the visible page so the newsLl "more" click knows whether news or free
            // materials is in front.
            override fun onPageSelected(position: Int) { newsPositionIndex = position }
        })

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull reruns every section request. Only getPublicCourse's callbacks call
                // finishRefresh, so the spinner stops when that request ends, whatever the others
                // do.
                initData()
            }
        })

        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // position comes from the Banner, which was given images. That list is
                // index-aligned with bannerList.
                if (bannerList != null && bannerList!!.isNotEmpty()) {
                    // A banner with no link does nothing on click. This also means every later
                    // branch reads a non-null link.
                    if (bannerList!![position].link == null) {
                        return
                    }
                    val typeItem = bannerList!![position].jumpType
                    // jumpType 1 opens the link unchanged, 2 and 3 open it with session query
                    // parameters added, and 4 handles app-scheme links. Any other type does
                    // nothing.
                    when (bannerList!![position].jumpType) {
                        1 -> {
                            startActivity(Intent(activity, WebsActivity::class.java).putExtra("title", bannerList!![position].name).putExtra("webUrl", bannerList!![position].link))
                        }
                        // Adds token, fromApp=1 and jumpType=2 to the link, with a separator that
                        // depends on the link. Example: "p" becomes
                        // "p?token=T&fromApp=1&jumpType=2", "p?" becomes
                        // "p?token=T&fromApp=1&jumpType=2", and "p?x=1" becomes
                        // "p?x=1&token=T&fromApp=1&jumpType=2". When logged out, T is left empty,
                        // giving "token=&fromApp=1...".
                        2 -> {
                            if (bannerList!![position].link != null) {
                                var webUrl = bannerList!![position].link
                                // An empty link is not rewritten and opens as an empty URL.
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
                        // Same URL building as jumpType 2, but the appended marker is jumpType=3.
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
                        // App-scheme links are matched by substring. A classDetail link opens the
                        // course page with the skuId query value. A reserveAudition link asks for
                        // the user's mini classes. Anything else is ignored.
                        4 -> {
                            if (bannerList!![position].link!!.contains("JswApp://classDetail?")) {
                                // ToolUtils.getUrlPramNameAndValue parses the link's query into a
                                // map, and only its "skuId" entry is passed on.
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

    /**
     * Runs on first load, on pull-to-refresh and after LoginSuccessEvent. Each call fires a fresh
     * request per section; section requests clear their lists first, so repeated calls replace
     * data rather than add to it.
     */
    override fun initData() {
        if (App.instance.user_2 != null) {
            val msg = Message()
            msg.what = 3
            // The push alias is set 2000 ms later through message 3. The handler checks login
            // again at that point.
            handler.sendMessageDelayed(msg, 2000)
        }
        // The logged-in user's tag wins and is saved to the "guideId" preference. That way a later
        // logged-out start can still load the same tag's courses.
        if (App.instance.user_2 != null && App.instance.user_2!!.tag != null) {
            tagId = App.instance.user_2!!.tag!!
            SPUtils.setStringPreferences(activity!!, "jswApp", "guideId", App.instance.user_2!!.tag!!)
            getTagTreeListById(App.instance.user_2!!.tag!!)
        } else {
            // Without a user tag, the saved "guideId" is used. If nothing was ever saved it is
            // empty and getTagTreeListById is skipped, which also means no recommended-course
            // request is made.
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
        // The mock-exam entry is fetched only for a logged-in user. Otherwise examMockIv keeps
        // whatever visibility it had.
        if (App.instance.user_2 != null) {
            getMock()
        }
    }

    /**
     * Consent counts as given if the server user has isAgree == 1 or the local "isAgree"
     * preference is true. Either way the guide then shows if it has not been seen yet.
     */
    fun getServiceInfo() {
        if ((App.instance.user_2 != null && App.instance.user_2!!.isAgree == 1)
            || SPUtils.getBooleanPreference(activity!!, "jswApp", "isAgree", false)
        ) {
            // Local consent given while the server record says otherwise is pushed to the server
            // through agree(). This can happen when the user agreed while logged out.
            if (App.instance.user_2 != null && App.instance.user_2!!.isAgree != 1 && SPUtils.getBooleanPreference(activity!!, "jswApp", "isAgree", false)
            ) {
                agree()
            }
            if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "beginners_guide_main", false)) {
                showMainGuidePop()
            }
        } else {
            // Without consent, the consent popup is scheduled 2000 ms later through handler
            // message 2.
            handler.sendEmptyMessageDelayed(2, 2000)
        }
    }

    override fun onResume() {
        super.onResume()
        // The MessageEvent is posted only while the fragment reports itself user-visible.
        // onHiddenChanged posts the same event when the fragment is shown again.
        if (userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(50, 1, null))
        }
        if (App.instance.user_2 != null) {
            // Refreshes the unread-message dot each time the fragment resumes, for logged-in users
            // only.
            exitNewMsgInbox()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && userVisibleHint) {
            EventBus.getDefault().post(MessageEvent(50, 1, null))
        }
    }






    override fun onClick(p0: View?) {
        when (p0?.id) {
            //真题模考
            R.id.examMockIv ->{
                // Logged-out taps set loginType to 1 and open the login route instead of the exam.
                if(App.instance.user_2 ==null){//判断是否登录
                    App.instance.loginType =1
                    ARouter.getInstance().build("/app/login/SmsLoginActivity").navigation()
                }else{
                    // A blank mockId, meaning no active mock from getMock, opens the mock list.
                    // Otherwise the sign-up page for that mock opens.
                    if(mockId.isBlank()){
                        ARouter.getInstance().build("/app/exam/mock/MockExamListActivity").withString("mockId",mockId).navigation()
                    }else{
                        ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity").withString("mockId",mockId).navigation()
                    }

                }
            }

            //消息提醒
            R.id.iv_message ->{
                MobclickAgent.onEvent(activity,"event018")
                // Logged-out users go to SMS login, and logged-in users go to their messages. The
                // analytics event fires in both cases.
                if (App.instance.user_2 ==null){//判断是否登录
                    App.instance.loginType =1
                    startActivity(Intent(activity,SmsLoginActivity::class.java))
                }else{
                    startActivity(Intent(activity, MessageActivity::class.java))
                }
            }

            //小贴士
            R.id.publicRl -> {
                MobclickAgent.onEvent(activity,"event020")
                startActivity(Intent(activity,ShortNoticeActivity::class.java))
            }

            //题库列表
            R.id.courseLl ->{
                MobclickAgent.onEvent(activity,"event022")
                startActivity(Intent(activity,SystemClassActivity::class.java))
            }



            //更多
            R.id.newsLl -> {
                // Page 0 with news present is the news tab, so it opens the news list. If news is
                // empty, page 0 is the free-material tab. Any other page is free materials too, so
                // both of those cases open the freebie list.
                if (newsPositionIndex == 0){
                    if (newsList.isNullOrEmpty()){
                        ARouter.getInstance().build("/app/free/FreebizActivity").navigation()
                    }else {
                        ARouter.getInstance().build("/app/home/NewsListActivity").navigation()
                    }
                }else {
                    ARouter.getInstance().build("/app/free/FreebizActivity").navigation()
                }
            }

            //组织机构
            R.id.teamLl -> {
                ARouter.getInstance().build("/app/free/TeamActivity").navigation()
            }

            //签到
            R.id.titleRl -> {
                MobclickAgent.onEvent(activity,"event017")

                // The title bar opens the exam-choice popup, built from guideBeanList.
                showPhotoPop()
            }

        }
    }
    /**
     * 预约公开课
     */
    @SuppressLint("CheckResult")
    internal fun orderPcourse(skuId:String,beginDate:String,position:Int) {
        // Books the public course with this skuId. position and beginDate go to
        // OrderPcourseObserver together with this fragment for its result handling.
        RetrofitFactory.getFactory().createService()
                .orderPcourse(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OrderPcourseObserver(this,position,beginDate,activity))
    }




    /**
     * Loads the tag tree for the title bar. On success or failure it then starts getIndexCScourse,
     * so recommended courses always load after the tag request and use the current tagId.
     */
    private fun getTagTreeListById(tagid:String){
        RetrofitFactory.getFactory().createService()
                .getTagTreeListById(tagid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<RespMainTagBean>(activity){
                    override fun onSuccess(t: RespMainTagBean?) {
                        // A non-empty result puts the first tag's name in the title and replaces
                        // guideBeanList. Example: data [A, B] sets the title to A's name and the
                        // list to [A, B].
                        if(t!=null&&t.data!=null&& t.data != null &&t.data.isNotEmpty()){
                            if (requireView().findViewById<TextView?>(R.id.titleTv)!=null)
                                requireView().findViewById<TextView>(R.id.titleTv).text= t.data[0].tagName
                            if (guideBeanList!=null) {
                                guideBeanList!!.clear()
                                guideBeanList!!.addAll(t.data!!)
                            }
                        }else{
                            // An empty or missing result sets the title to the "tap to choose"
                            // prompt and leaves guideBeanList as it was.
                            val tagFirst: TextView? = requireView().findViewById<TextView>(R.id.titleTv)
                            tagFirst!!.text = "点击选择"
                        }

                        getIndexCScourse()

                    }

                    override fun onFail(e: ApiException?) {
                        getIndexCScourse()
                    }

                })
    }

    /**
     * 获取答题卷调查信息
     */
    private fun getUserPaperAnswer()
    {
        // A non-blank profession in the user's answer sheet opens the senior page. No answer or a
        // blank profession opens the guide page, and a failed request opens nothing.
        val service = RetrofitFactory.getFactory().createService()
        service.getUserPaperAnswer().compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PaperAnswerBean?>(activity) {
                    override fun onSuccess(t: PaperAnswerBean?) {

                        if (t?.data != null && !t.data.profession.isNullOrBlank()){
                            ARouter.getInstance().build("/app/ask/AskSeniorActivity").navigation()
                        }else{
                            ARouter.getInstance().build("/app/ask/AskGuideActivity").navigation()
                        }

                    }

                    override fun onFail(e: ApiException?) {}
                })
    }


    /**
     * Banner列表接口
     */
    @SuppressLint("CheckResult")
    private fun getBanner(){
        // Fetches banner entries and rebuilds both parallel lists from entries that have an image.
        RetrofitFactory.getFactory().createService()
                .getCmsHurdlesIndex("5")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBannerBean>(activity) {
                    override fun onSuccess(t: RespBannerBean?) {
                        if (t?.data != null && t.data.isNotEmpty()){
                            // The lists are cleared only when the response has data. An empty or
                            // failed response leaves the previous banner in place.
                            images?.clear()
                            bannerList?.clear()
                            for (dataBean: RespBannerBean.DataBean in t.data){
                                // Entries without an image URL are dropped from both lists
                                // together. Example: entries [img1, none, img3] give images [img1,
                                // img3], and bannerList holds the first and third entries, so
                                // click position 1 maps to the third entry.
                                if (dataBean.imageUrl!=null&& dataBean.imageUrl.isNotEmpty()){
                                    images?.add(dataBean.imageUrl)
                                    bannerList?.add(dataBean)
                                }
                            }

                            // The banner restarts only when at least one image survived the
                            // filter.
                            if (images!=null&&images!!.isNotEmpty()){
                                //设置图片集合
                                requireView().findViewById<Banner>(R.id.banner)
                                        .setImages(images)
                                        //设置图片加载器
                                        .setImageLoader(GlideImageLoader())
                                        .start()
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }
    

    /**
     * 主页导航栏接口
     */
    @SuppressLint("CheckResult")
    private fun getNavigationList(){
        // The response is handled by MainFragmentGetNavigationListObserver, which is given this
        // fragment.
        RetrofitFactory.getFactory().createService()
                .getNavigationList("5")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainFragmentGetNavigationListObserver(this,activity))
    }





    /**
     * 公开课课表接口
     */
    @SuppressLint("CheckResult")
    private fun getPublicCourse(){
         // Loads the public-course strip, reorders it and toggles between the list and the empty
         // placeholder. Its callbacks also end the pull-to-refresh.
         RetrofitFactory.getFactory().createService()
                .getIndexPcourseNew("2")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<PublicCourseBean>(activity) {
                    override fun onSuccess(t: PublicCourseBean?) {
                        if (t?.data != null && t.data.isNotEmpty()){
                            // Courses whose status equals "20" come first, sorted by
                            // MainFragmentLiveCourseSortNumComparator. The rest follow, sorted by
                            // MainFragmentOtherCourseSortNumComparator.
                            try {
                                var list: MutableList<PublicCourseBean.DataBean> = mutableListOf()
                                var listSecond: MutableList<PublicCourseBean.DataBean> = mutableListOf()
                                for (i in 0 until t.data.size) {
                                    // A course with status "20" goes to listSecond; any other
                                    // status, including null, goes to list. Example: statuses [10,
                                    // 20, 30, 20] give listSecond with the two "20" entries and
                                    // list with the 10 and 30 entries.
                                    if (t.data[i].status!=null&&t.data[i].status=="20"){
                                        listSecond.add(t.data[i])
                                    }else{
                                        list.add(t.data[i])
                                    }
                                }
                                // Each group is sorted only when it has two or more items, each by
                                // its own comparator.
                                if (listSecond.size>1){
                                    listSecond.sortWith(MainFragmentLiveCourseSortNumComparator())
                                }
                                if (list.size>1){
                                    list.sortWith(MainFragmentOtherCourseSortNumComparator())
                                }
                                // The live group is placed ahead of the rest in publicList.
                                publicList.clear()
                                publicList.addAll(listSecond)
                                publicList.addAll(list)
                            }catch (e:Exception){
                                // If splitting or sorting throws, the server's own order is added
                                // to publicList instead.
                                publicList.addAll(t.data)
                            }

                            // Non-empty data shows the strip and hides the placeholder. Empty data
                            // and failures do the reverse.
                            publicAdapter!!.refresh(publicList)
                            requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.VISIBLE
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        }else{
                            requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.VISIBLE
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        requireView().findViewById<RecyclerView>(R.id.publicRv).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.publicEmptyLl).visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }
                })
    }

    /**
     * 点赞
     */
    @SuppressLint("CheckResult")
    private fun setPraise(id:String){
        // The id is added to the app-wide praise list before the request is sent, and it stays
        // there whether the request succeeds or fails.
        App.instance.getNewsPraiseList().add(id)
        RetrofitFactory.getFactory().createService()
                .updateCmsConsultPraise(id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                    override fun onSuccess(t: RespBaseInfo?) {
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 是否有新消息
     */
    private fun exitNewMsgInbox(){
        RetrofitFactory.getFactory().createService()
                .exitNewMsgInbox()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: BaseObserver<RespNewMessageBean>(activity){
                    override fun onSuccess(t: RespNewMessageBean?) {
                        // The dot is updated only for code 0. For any other code, or a failure,
                        // the dot keeps its last state.
                        if(t!=null&& t.code ==0){
                            if(t.isData){
                                requireView().findViewById<ImageView>(R.id.iv_message_tips).visibility =View.VISIBLE
                            }else{
                                requireView().findViewById<ImageView>(R.id.iv_message_tips).visibility =View.GONE
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }

                })
    }

    /**
     * 查询是否有需要签到的订单列表
     */
    internal fun getUserNotSignOrderList() {
        val apiService: ApiService =
                RetrofitFactory.getFactory().createService()
        apiService.getUserNotSignOrderList().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<SignOrderBean>(activity) {
                    override fun onSuccess(t: SignOrderBean?) {
                        // The first unsigned order shows the sign popup. With none, the chain goes
                        // on to check for a mock exam still in progress.
                        if (t != null && t.code == 0 && t.data != null&& t.data.isNotEmpty()&&t.data[0]!=null) {
                            showSignPop(t.data[0])
                        }else{
                            getMockSign()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }








    /**
     * 获取弹框列表
     */
    private fun getUserPopList(){
        // The queue and its index are reset before the request, so an empty or failed response
        // leaves no stale popup to advance to.
        popList.clear()
        popPositionIndex = 0
        val service = RetrofitFactory.factory.createService()
        service.popList.compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object: BaseObserver<CoursePopList>(activity) {
                override fun onSuccess(t: CoursePopList?) {
                    // A non-empty list is queued, and today's date is saved under "userPopList" so
                    // the next alert cycle today skips this request. Then the first popup shows.
                    // An empty list goes straight to today's lessons.
                    if (t != null && t.code === 0 && t.data != null && t.data.isNotEmpty() && t.data[0] != null) {
                         popList.addAll(t.data)
                        SPUtils.setStringPreferences(activity!!, "jswApp", "userPopList", ToolUtils.getTodayDay())
                        showPopList()
                    }else{
                        getTodayList()
                    }
                }
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 删除用户弹框
     */
    private fun delUserPopup(id:String){
        // Deletes the popup on the server by id. The result is ignored.
        RetrofitFactory.factory.createService().delUserPopup(id)
            .compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object: BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(t: RespBaseInfo?) {

                }
                override fun onFail(e: ApiException?) {
                }
            })
    }


    /*  获取直播间信息 */
    internal fun getLesperiod(lesperiod_id: String, skuId:String, isPublic:Boolean) {
        // Shows the wait dialog, then fetches the lesson period. LesperiodObserver gets skuId and
        // isPublic to act on the result.
        customeDialog?.show()
        RetrofitFactory.factory.createService().getLesperiod(lesperiod_id)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(LesperiodObserver(this, skuId, isPublic, activity))
    }

    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        // Shows the wait dialog and requests a session for roomId, with the nickname, or an empty
        // string when there is no user or nickname. The other arguments go to
        // LoginToCcRoomObserver.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
                "1", App.instance.user_2?.nickname
                ?: "", App.instance.ccToken, "1", roomId)
                .compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(LoginToCcRoomObserver(this, roomId, userAcount, teacherId, classTitle, lesperiodId, skuId, activity))
    }

    internal fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean) {
        // Fills LoginInfo for the live room and starts the login. CcLiveLoginListener gets the ids
        // and the isPublic and isMiniClass flags so it can act when login finishes.
        val info = LoginInfo()
        info.roomId = roomId
        info.userId = userId
        info.viewerName = App.instance.user_2?.nickname ?: ""
        info.viewerToken = viewerToken
        DWLive.getInstance().startLogin(info, CcLiveLoginListener(this, teacherId, roomId, userId, lesperiodId, isMiniClass, isPublic, skuId))
    }

    internal fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, isPublic: Boolean, examType: String) {
        // Same pattern for replay: fills ReplayLoginInfo and starts the login. ReplayLoginListener
        // gets the fields needed after login.
        val info = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = viewerToken
        info.viewerName = App.instance.user_2?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(info,  ReplayLoginListener( this, teacherId, isPublic, relationId, title, examType, skuId) )
    }

    //获取上课时间段
    private fun getTodayList() {
        // The lessons are requested for the app's start time, formatted by
        // ToolUtils.dateToStrLong. The calendar is handed to the observer wrapped in a
        // Ref.ObjectRef.
        val calendar = Calendar.getInstance()

        RetrofitFactory.getFactory().createService().listUserLesperiodByDayTime(
            ToolUtils.dateToStrLong(Date(App.instance.startTime))
        ).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MainFragmentGetTodayListObserver( this, Ref.ObjectRef<Calendar>().also { it.element = calendar }, activity))
    }

    private fun getMock() {
        val service = RetrofitFactory.getFactory().createService()
        service.userMockEntry.compose(bindToLifecycle()).subscribeOn(
            Schedulers.io()
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<MockBean>(activity) {
                override fun onSuccess(baseResponse: MockBean?) {
                    // The entry image shows only when the response has code 0 and a non-blank
                    // image. Otherwise examMockIv is hidden.
                    if (baseResponse != null && baseResponse.code == 0 && baseResponse.data != null
                        && baseResponse.data.image != null && !baseResponse.data.image.isBlank()) {
                        view!!.findViewById<ImageView>(R.id.examMockIv).visibility = View.VISIBLE
                        GlideImageLoader().displayImageView(activity,
                            baseResponse.data.image, view!!.findViewById<ImageView>(R.id.examMockIv))
                        // mockId is set from the response, or reset to empty when the response has
                        // none. This happens even when the image shows, so a later tap goes to the
                        // mock list.
                        if ( baseResponse.data.mockId != null && !baseResponse.data.mockId.isBlank() ) {
                            mockId = baseResponse.data.mockId
                        }else {
                            mockId = ""
                        }

                    } else {
                        view!!.findViewById<ImageView>(R.id.examMockIv).visibility = View.GONE
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun getMockSign() {
        // Queries the mock with the current mockId, which is empty until getMock has found one.
        RetrofitFactory.getFactory().createService().getMock( mockId ).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object:BaseObserver<MockSubjectBean>(activity) {
                    override fun onSuccess(t: MockSubjectBean?) {
                        if (t != null && t.code === 0 && t.data != null && t.data.mockExampapers != null && !t.data.mockExampapers.isEmpty()) {
                            for (examsBean in t.data.mockExampapers) {
                                // Only the first paper whose examState and userExamState are both
                                // "2" shows the continue-exam popup. break stops the loop, so at
                                // most one popup appears.
                                if (examsBean.examState != null && examsBean.userExamState != null && ("2" == examsBean.examState && "2" == examsBean.userExamState)) {
                                    showExamAlertPop(examsBean.beginDate, examsBean.endDate, examsBean.examPaperId, examsBean.examPaperTitle)
                                    break
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * First link of the alert chain. If unpaid items exist, the pay popup shows. Otherwise the
     * saved "userPopList" date decides the next step: if it equals today, today's lessons load; if
     * not, the server popup list loads.
     */
    fun getUserNotPayActivityTailList() {
        val service = RetrofitFactory.getFactory().createService()
        service.userNotPayActivityTailList.compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<MainOrderPopBean?>(activity) {
            override fun onSuccess(baseResponse: MainOrderPopBean?) {
                if (baseResponse != null && baseResponse.code == 0
                        && baseResponse.data != null && !baseResponse.data.isEmpty()) {
                    showPayPop()
                }else{
                    // Reaching here means no unpaid items. The same date check also runs on
                    // failure, so a failed request still moves the chain on.
                    if (SPUtils.getStringPreference(activity!!, "jswApp", "userPopList", "") != null
                            && SPUtils.getStringPreference(activity!!, "jswApp", "userPopList", "") == ToolUtils.getTodayDay()) {
                        getTodayList()
                    }else{
                        getUserPopList()
                    }
                }
            }
            override fun onFail(e: ApiException?) {
                if (SPUtils.getStringPreference(activity!!, "jswApp", "userPopList", "") != null
                        && SPUtils.getStringPreference(activity!!, "jswApp", "userPopList", "") == ToolUtils.getTodayDay()) {
                    getTodayList()
                }else{
                    getUserPopList()
                }
            }
        })
    }

    /**
     * Requests the gift-choice note. aloneMini is passed through to ChooseSkuNoteObserver.
     */
    fun getChooseSkuNote(aloneMini: Boolean) {
        RetrofitFactory.getFactory().createService().chooseSkuNote()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ChooseSkuNoteObserver( this, aloneMini, activity))
    }

    /**
     * Fetches the optional giveaways for skuId. The order data and aloneMini are passed on to
     * GiftListObserver.
     */
    internal fun getGiftList(skuId: String, data : BeanManinGift.Data, aloneMini: Boolean ) {
        RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId( skuId )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GiftListObserver( this, data, aloneMini, activity))
    }

    /**
     * Fetches the mini-class windows for device type "Android", passing aloneMini to the observer.
     */
    internal fun getUserMiniClazzWindowsByDeviceTypee(aloneMini: Boolean) {
        RetrofitFactory.getFactory().createService().getUserMiniClazzWindowsByDeviceTypee("Android")
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MainFragmentGetUserMiniClazzWindowsByDeviceTypeeObserver( this, aloneMini, activity))
    }


    /**
     * 列出用户加入的小班课程
     */
    private fun listUserMiniClazzByUserId() {
            // The banner's reserveAudition link calls this. MiniClassObserver handles the result.
            RetrofitFactory.getFactory().createService().listUserMiniClazzByUserId()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MiniClassObserver( this, activity))

    }




    private fun getCmsFacultyTeamListPage() {
        // The list is cleared before the request. A failed refresh therefore finds it empty and
        // hides the section.
        teamList.clear()
        RetrofitFactory.getFactory().createService()
            .getCmsFacultyTeamListPage("5", "1")
            .compose(this.bindToLifecycle<TeacherTeamBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TeacherTeamBean>(activity) {
                override fun onSuccess(t: TeacherTeamBean?) {
                    // A response with data is appended to the cleared list, and the header and
                    // list then show or hide together based on its size.
                    if (t?.data != null && t.data.records.isNotEmpty()) {
                        teamList.addAll(t.data.records)
                    }
                    if (teamList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.teamLl).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.teamRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.teamLl).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.teamRv).visibility = View.VISIBLE
                    }
                    teamAdapter!!.refresh(teamList)
                }

                override fun onFail(e: ApiException?) {
                    if (teamList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.teamLl).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.teamRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.teamLl).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.teamRv).visibility = View.VISIBLE
                    }
                    teamAdapter!!.refresh(teamList)
                }
            })
    }

    private fun getExcellentStudentListPage() {
        // Requests page 1 with "100" as the second page argument, mirroring the team request
        // shape.
        studentList.clear()
        RetrofitFactory.getFactory().createService()
            .getExcellentStudentListPage("100", "1")
            .compose(this.bindToLifecycle<ExcellentStudentBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ExcellentStudentBean>(activity) {
                override fun onSuccess(t: ExcellentStudentBean?) {
                    if (t?.data != null && t.data.records.isNotEmpty()) {
                        studentList.addAll(t.data.records)
                    }
                    if (studentList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.studentTv).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.studentTv).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.VISIBLE
                    }
                    studentAdapter!!.refresh(studentList)
                }

                override fun onFail(e: ApiException?) {
                    if (studentList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.studentTv).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.studentTv).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.studentRv).visibility = View.VISIBLE
                    }
                    studentAdapter!!.refresh(studentList)
                }
            })
    }

    private fun getFeedbackAppListPage() {
        // Cleared first, like the team and student lists. The success path feeds the result to the
        // feedbackRv BannerList.
        feedbackList.clear()
        RetrofitFactory.getFactory().createService()
            .getFeedbackAppListPage("100", "1")
            .compose(this.bindToLifecycle<FeedBackBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FeedBackBean>(activity) {
                override fun onSuccess(t: FeedBackBean?) {
                    if (t?.data != null && t.data.records.isNotEmpty()) {
                        feedbackList.addAll(t.data.records)
                    }
                    if (feedbackList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.feedbackTv).visibility = View.GONE
                        requireView().findViewById<BannerList>(R.id.feedbackRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.feedbackTv).visibility = View.VISIBLE
                        requireView().findViewById<BannerList>(R.id.feedbackRv).visibility = View.VISIBLE
                    }
                    // The BannerList gets the records as its items and restarts, even when the
                    // list is empty.
                    requireView().findViewById<BannerList>(R.id.feedbackRv)
                        .setImages(feedbackList)
                        .start()
                }

                override fun onFail(e: ApiException?) {
                    if (feedbackList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.feedbackTv).visibility = View.GONE
                        requireView().findViewById<BannerList>(R.id.feedbackRv).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.feedbackTv).visibility = View.VISIBLE
                        requireView().findViewById<BannerList>(R.id.feedbackRv).visibility = View.VISIBLE
                    }
                    feedbackAdapter!!.refresh(feedbackList)
                }
            })
    }


    fun showMiniAlert(listBean: MiniClassAlertBean) {
        // Returns while a previous mini-class dialog is still visible, so repeated calls do not
        // stack dialogs. The new dialog cannot be dismissed by tapping outside.
        if (alertMiniClassFragment?.isVisible == true) return
        listBean.data.size
        alertMiniClassFragment = AlertMiniClassFragment().newInstance(listBean)
        alertMiniClassFragment!!.isCancelable = false
        alertMiniClassFragment!!.show(childFragmentManager, "cancelInteractDialog")
    }


    fun showServicePop() {
        // Returns early while the consent popup is already showing, which stops repeated message 2
        // posts from stacking it.
        if (servicePopWindow?.isShowing == true) return
        servicePopWindow =
            ChooseServiceWindow(activity, View.OnClickListener { view ->
                when (view.id) {
                    R.id.cancelTv -> {
                        // Declining only shows a toast and leaves the popup open, so the user
                        // cannot get past it without agreeing.
                        ToastUtil.showLong(activity, "需要同意才能使用APP哟~")
                    }
                    R.id.confirmTv -> {
                        // Agreeing stores the local flag first, so getServiceInfo accepts consent
                        // on later starts even when logged out. A logged-in user's consent is also
                        // sent to the server.
                        SPUtils.setBooleanPreferences(
                            requireActivity(),
                            "jswApp",
                            "isAgree",
                            true
                        )
                        if (App.instance.user_2 != null) {
                            agree()
                        }

                        servicePopWindow?.dismiss()

                        // The guide follows consent only if it has not been seen yet. Its
                        // dismissal then starts the alert timer.
                        if (!SPUtils.getBooleanPreference(
                                requireActivity(),
                                "jswApp",
                                "beginners_guide_main",
                                false
                            )
                        ) {
                            showMainGuidePop()
                        }
                    }
                    // The privacy and agreement links open bundled HTML from the app's assets in
                    // WebsActivity.
                    R.id.privateProtocolTv -> {
                        startActivity(
                            Intent(
                                activity,
                                WebsActivity::class.java
                            ).putExtra("title", "隐私政策")
                                .putExtra(
                                    "webUrl",
                                    "file:///android_asset/PrivacyProtocol.html"
                                )
                        )
                    }
                    R.id.userAgreementTv -> {
                        startActivity(
                            Intent(
                                activity,
                                WebsActivity::class.java
                            ).putExtra("title", "服务协议")
                                .putExtra(
                                    "webUrl",
                                    "file:///android_asset/UserAgreement.html"
                                )
                        )
                    }
                }
            })
        // All popups in this fragment are centred on ll_parent, so that view must be present in
        // the layout.
        servicePopWindow?.showAtLocation(
            requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER,
            0, 0
        )
    }

    internal fun getUserNotAddressOrderList(aloneMini: Boolean) {
        val retrofitService = RetrofitFactory.getFactory().createService()
        retrofitService.getUserNotAddressOrderList()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserNotAddressOrderObserver(this, aloneMini, activity))
    }

    fun showAddressPop(bean: OrderAddressAlrtInfo.DataBean) {
        // Stores today's date under "showAddressPop" before showing the popup.
        SPUtils.setStringPreferences(
            requireActivity(),
            "jswApp",
            "showAddressPop",
            ToolUtils.getTodayDay()
        )

        // Reuses the signPop field, so the address and sign popups share one reference. Whichever
        // was shown last is the one onDestroy dismisses.
        signPop = ChooseNormalWindow(
            activity,
            "请及时填写您购买的" + bean.skuName + "班级的收货地址，不然无法发送教材哦！",
            "取消",
            ContextCompat.getColor(requireActivity(), R.color.color_666666),
            "去填写",
            ContextCompat.getColor(requireActivity(), R.color.color_ed470b),
            false,
            View.OnClickListener { view ->
                when (view.id) {
                    R.id.leftTv -> {
                        signPop?.dismiss()
                    }
                    R.id.rightTv -> {
                        // Loads the address list for this order id before dismissing the popup.
                        getAddressList(bean.id)
                        signPop?.dismiss()
                    }
                }
            }
        )
        signPop?.showAtLocation(
            requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER,
            0, 0
        )
    }



    private fun getAddressList(orderId: String) {
        val retrofitFactory = RetrofitFactory.getFactory()
        val apiService = retrofitFactory.createService()
        // Fetches the first address page with "20" as the page argument. AddressListObserver gets
        // the order id.
        val observable = apiService.getAddressList("20", "1")
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AddressListObserver(this, orderId, activity))
    }

    /**
     * 请求模考弹窗
     */
    fun getMockPopup(aloneMini: Boolean) {
        val retrofitFactory = RetrofitFactory.getFactory()
        val apiService = retrofitFactory.createService()
        val observable = apiService.getMockPopup()
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainFragmentGetMockPopupObserver(this, aloneMini, activity))
    }

    /**
     * 展示模考报名弹窗
     */
    fun showMockBegin(title: String, mockId: String) {

        // Stores today's date under "getMockPopup" before the sign-up popup shows.
        SPUtils.setStringPreferences(activity!!, "jswApp", "getMockPopup", ToolUtils.getTodayDay())

        mockBeginWindow = ChooseMockBeginWindow(activity,
                title,
                "我再想想",
                ContextCompat.getColor(activity!!, R.color.color_666666),
                "前往报名",
                ContextCompat.getColor(activity!!, R.color.color_ed470b),
                View.OnClickListener { v ->
                    when (v!!.id) {
                        R.id.leftTv -> {
                            mockBeginWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            // "前往报名" opens mock sign-up for the mockId passed in, which is not the
                            // mockId field, then dismisses.
                            ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity")
                                    .withString("mockId", mockId).navigation()
                            mockBeginWindow?.dismiss()
                        }
                    }
                })
        mockBeginWindow?.showAtLocation(this.requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * 获取资讯列表
     */
    fun getRmdList() {
        // Clears the news, tab and page lists and hides the section before the request. If the
        // pager already has an adapter, it is told the data changed so it does not keep stale
        // pages.
        newsList.clear()
        tabList.clear()
        fragmentList.clear()
        this.requireView().findViewById<LinearLayout>(R.id.newsLl).visibility = View.GONE
        this.requireView().findViewById<ImageView>(R.id.freeIv).visibility = View.GONE
        if (this.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter != null) {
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
                        if (t?.data != null && t.data.records != null && t.data.records.isNotEmpty()) {
                            newsList.addAll(t.data.records)
                        }
                        // On success or failure, the free-material request runs next. The pager is
                        // built only after both requests, from whatever each one added.
                        getMaterialListPage()
                    }

                    override fun onFail(e: ApiException?) {
                        getMaterialListPage()
                    }

                })
    }

    /**
     * 获取免费资料列表
     */
    fun getMaterialListPage() {
        // Builds at most two tabs: news when newsList has items, then free materials when freeList
        // has items. Pages are added in the same order as titles.
        freeList.clear()
        val retrofitFactory = RetrofitFactory.getFactory()
        val apiService = retrofitFactory.createService()
        val observable = apiService.getMaterialListPage("3", "1")
        observable.compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<FreebieBean>(activity) {
                    override fun onSuccess(t: FreebieBean?) {
                        if (t?.data != null && t.data.records.isNotEmpty()) {
                            freeList.addAll(t.data.records)
                        }
                        if (newsList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<LinearLayout>(R.id.newsLl).visibility = View.VISIBLE
                            tabList.add("报考资讯")
                            val newsFragment = NewsFragment().newInstance(newsList)
                            fragmentList.add(newsFragment!!)
                        }
                        if (freeList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<LinearLayout>(R.id.newsLl).visibility = View.VISIBLE
                            this@MainFragment.requireView().findViewById<ImageView>(R.id.freeIv).visibility = View.VISIBLE
                            tabList.add("免费资料")
                            val freebieFragment = FreebieFragment().newInstance(freeList)
                            fragmentList.add(freebieFragment!!)
                        }
                        // A pager that already has an adapter is just notified when there are
                        // tabs. Otherwise a new PagerFragmentAdapter is set and courseTb is linked
                        // to the pager.
                        if (this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter != null && tabList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter!!.notifyDataSetChanged()
                        } else {
                            this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp).adapter = PagerFragmentAdapter(this@MainFragment.childFragmentManager!!, fragmentList, tabList.toTypedArray())
                            this@MainFragment.requireView().findViewById<XTabLayout>(R.id.courseTb)
                                    ?.setupWithViewPager(this@MainFragment.requireView().findViewById<WrapContentHeightViewPager>(R.id.newsVp))
                        }

                        // Starts on page 0. With two tabs, the first is styled selected and the
                        // second unselected. With one tab, makeTabView(2) is used when only free
                        // materials exist, so the lone tab shows as selected with the
                        // free-material title.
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
                    // On failure, only news can form a tab. The pager and tab setup then follows
                    // the same rules as the success path.
                    override fun onFail(e: ApiException?) {
                        if (newsList.isNotEmpty()) {
                            this@MainFragment.requireView().findViewById<LinearLayout>(R.id.newsLl).visibility = View.VISIBLE
                            tabList.add("报考资讯")
                            val newsFragment = NewsFragment().newInstance(newsList)
                            fragmentList.add(newsFragment!!)
                        }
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



    private fun getIndexCScourse(){
        // Uses the current tagId, so callers set tagId before getTagTreeListById starts this
        // chain.
        courseList.clear()
        val observable =
            RetrofitFactory.getFactory().createService().getIndexCScourse("1", "4", tagId, "2")
        observable.compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespMainCourseBean>(activity) {
                override fun onSuccess(t: RespMainCourseBean?) {
                    // Data replaces courseList only when present. A null body leaves the cleared,
                    // empty list, which hides the section.
                    if(t != null && t.data != null){
                        if(t.timestamp != null && t.timestamp.isNotEmpty()){
                            // The timestamp string is parsed to Long only when it is non-empty.
                            // Otherwise the previous value stays.
                            timestamp = t.timestamp.toLong()
                        }
                        courseList.clear()
                        courseList.addAll(t.data)
                    }
                    courseAdapter!!.refresh(courseList)
                    // The header and grid show or hide together, based on whether any course
                    // remains.
                    if(courseList.isEmpty()){
                        view!!.findViewById<LinearLayout>(R.id.courseLl).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.courseRv).visibility = View.GONE
                    }else{
                        view!!.findViewById<LinearLayout>(R.id.courseLl).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.courseRv).visibility = View.VISIBLE
                    }
                }

                override fun onFail(e: ApiException?) {
                    courseAdapter!!.refresh(courseList)
                    if(courseList.isEmpty()){
                        view!!.findViewById<LinearLayout>(R.id.courseLl).visibility = View.GONE
                        view!!.findViewById<RecyclerView>(R.id.courseRv).visibility = View.GONE
                    }else{
                        view!!.findViewById<LinearLayout>(R.id.courseLl).visibility = View.VISIBLE
                        view!!.findViewById<RecyclerView>(R.id.courseRv).visibility = View.VISIBLE
                    }
                }
            })
    }

    private fun showPopList(){
        val coursePopFragment = CoursePopFragment()
        // Shows the popup at popPositionIndex. The caller must make sure that index is inside
        // popList.
        val dialogFragment = coursePopFragment.newInstance(popList[popPositionIndex].title,popList[popPositionIndex].url)
        dialogFragment.show(childFragmentManager,"CoursePopFragment")

        // The server entry is deleted as soon as its popup is shown. The next popup is shown only
        // when a PopListEvent arrives.
        delUserPopup(popList[popPositionIndex].id)
    }

    private fun showPhotoPop() {
        // Returns while the exam-choice popup is already open, so repeat title taps do not stack
        // it.
        if (null != popWindow && popWindow!!.isShowing()) {
            return
        }
        popWindow =
            ChooseExamWindow(activity, guideBeanList, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        R.id.noTv -> {
                            popWindow?.dismiss()
                        }

                        R.id.yesTv -> {
                            // Confirming opens the guide flow with isLogin set to true.
                            startActivity(Intent(activity, GuideOneActivity::class.java).putExtra("isLogin", true))
                            popWindow?.dismiss()
                        }
                    }
                }
            })
        popWindow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER, 0,0)
    }



    //显示签约弹窗
    fun showSignPop(bean: SignOrderBean.DataBean) {
        val noColor = ContextCompat.getColor(activity!!, R.color.color_666666)
        val yesColor = ContextCompat.getColor(activity!!, R.color.color_ed470b)
        signPop = ChooseNormalWindow(activity,"请及时签订您购买的班级协议以确保正常享受后续服务","取消",noColor,"去签约",yesColor,false,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.leftTv -> {
                        signPop?.dismiss()
                    }

                    R.id.rightTv -> {
                        // Only signType "1" opens the agreement page, passing the order id and
                        // product type, or empty strings when they are null. Any other type just
                        // closes the popup.
                        if(bean.signType == "1"){
                            startActivity(Intent(activity, PaySuccessAgreementActivity::class.java)
                                .putExtra("orderId", bean.id ?: "")
                                .putExtra("spuType", bean.productType ?: "")
                                .putExtra("fromType","1"))
                        }
                        signPop?.dismiss()
                    }
                }
            }
        })
        signPop?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,0,0)
    }

    //显示模拟考试弹窗
    fun showExamAlertPop(startTime: String,endTime: String,examPaperId: String,examPaperTitle: String){
        val noColor = ContextCompat.getColor(activity!!, R.color.color_666666)
        val yesColor = ContextCompat.getColor(activity!!, R.color.color_ed470b)
        examAlertPop = ChooseNormalWindow(activity,"您参与的模拟考还在进行中，\n是否继续考试","取消",noColor,"继续考试",yesColor,false,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.leftTv -> {
                        examAlertPop?.dismiss()
                    }

                    R.id.rightTv -> {
                        // ToolUtils.dateDiff compares the app time with the paper's end time. The
                        // exam reopens only when the result is above 5; otherwise the button just
                        // closes the popup.
                        val dateDiff = ToolUtils.dateDiff(App.instance.getTime(), endTime)
                        //dateDiff > 5 提示前往考试
                        if(dateDiff > 5){
                            ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                                .withString("endTime",endTime)
                                .withString("examPaperTitle",examPaperTitle)
                                .withInt("mockType",0)
                                .withString("examPaperId",examPaperId)
                                .navigation()
                        }
                        examAlertPop?.dismiss()
                    }
                }
            }
        })
        examAlertPop?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,0,0)
    }

    private fun agree(){
        // Sends consent for the current user id. Both callers check that user_2 is non-null first,
        // and the result is ignored.
        RetrofitFactory.getFactory().createService().agree(App.instance.user_2!!.id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity){
                override fun onSuccess(t: RespBaseInfo?) {
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }



    fun showMainGuidePop(){
        // Returns while the guide is already showing.
        if(mainGuidePopWindow != null && mainGuidePopWindow!!.isShowing){
            return
        }

        mainGuidePopWindow = MainGuideWindow(activity,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when(v!!.id){
                    R.id.mainGuideSureIv ->{
                        mainGuidePopWindow!!.dismiss()
                    }
                }
            }
        })
        // Dismissing the guide, by button or otherwise, sets the seen flag and starts the alert
        // timer. That is the only point where a first-time user's timer begins.
        mainGuidePopWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                SPUtils.setBooleanPreferences(activity!!,"jswApp","beginners_guide_main",true)
                initAlertTimer()
            }
        })
        // The guide is raised by the navigation bar height that ToolUtils reports, so it stays
        // centred above the bar.
        mainGuidePopWindow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,0,-ToolUtils.getNavigationBarHeightIfRoom(activity))
    }



    fun showPayPop(){
        // Returns while the pay popup is showing, so each 20-minute cycle does not stack a new
        // one.
        if (payWindow?.isShowing == true) return
        payWindow = ChoosePayWindow(activity,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.noTv -> {
                        payWindow?.dismiss()
                    }

                    R.id.yesTv -> {
                        // Confirming opens the order list so the user can pay.
                        startActivity(Intent(activity, MyOrderListActivity::class.java))
                        payWindow?.dismiss()
                    }
                }
            }
        })
        payWindow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),
            Gravity.CENTER,0,0)
    }

    //选择礼物弹窗
    fun showGiftPop(data:BeanManinGift.Data){
        payGiftdow = ChooseGiftWindow(data.skuName,activity,object : View.OnClickListener{
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.yesTv -> {
                        // Each button logs its own analytics event with the sku id and order id.
                        // Confirming also opens gift choice for that order, with isFinish false.
                        HashMap<String, String>().apply {
                            put("skuid", data.productSkuId)
                            put("orderId", data.id)
                            MobclickAgent.onEvent(activity, "event326", this)
                        }
                        ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity")
                            .withString("orderId", data.id)
                            .withString("skuId", data.productSkuId)
                            .withBoolean("isFinish", false)
                            .navigation()
                        payGiftdow?.dismiss()
                    }

                    R.id.noTv -> {
                        HashMap<String, String>().apply {
                            put("skuid", data.productSkuId)
                            put("orderId", data.id)
                            MobclickAgent.onEvent(activity, "event325", this)
                        }
                        payGiftdow?.dismiss()
                    }
                }
            }
        })
        payGiftdow?.showAtLocation(view!!.findViewById<LinearLayout>(R.id.ll_parent),Gravity.CENTER,0,0)

    }






    /**
     * 创建tab视图
     */
    private fun makeTabView(position: Int): View {
        // Index 0 is the news title in bold dark text, and 1 is the free title in normal grey. 2
        // is the free title in bold dark text, used when free materials are the only tab. Any
        // other index keeps the layout's default text.
        val view = LayoutInflater.from(activity).inflate(R.layout.exercises_tab, null)
        val titleTabTv = view.findViewById<View>(R.id.titleTabTv) as TextView
        if (position == 0) {
            titleTabTv.text = "报考资讯"
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else if (position == 1) {
            titleTabTv.text = "免费资料"
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_999999))
        } else if (position == 2) {
            titleTabTv.text = "免费资料"
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
        }
        return view
    }


    /**
     * Selected tabs get dark bold text and unselected tabs get grey normal text, matching
     * makeTabView's two styles.
     */
    private fun setTabView(check: Boolean, tabView: View): View {
        val titleTabTv = tabView.findViewById<View>(R.id.titleTabTv) as TextView
        if (check) {
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            titleTabTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_999999))
            titleTabTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        return tabView
    }


    fun initAlertTimer() {
        // The runnable posts message 1 and then schedules itself again in 1,200,000 ms, which is
        // 20 minutes. The chain therefore repeats until onDestroy removes it.
        runnable = object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(1)
                handler.postDelayed(runnable, 1200000)
            }
        }
        // The first check runs at once. The runnable's first run comes 20 minutes later.
        handler.sendEmptyMessage(1)
        handler.postDelayed(runnable, 1200000)
    }

    override fun onStart() {
        super.onStart()
        // The banner and feedback lists scroll only while the fragment is started. onStop halts
        // both.
        view!!.findViewById<Banner>(R.id.banner).startAutoPlay()
        view!!.findViewById<BannerList>(R.id.feedbackRv).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<Banner>(R.id.banner).stopAutoPlay()
        view!!.findViewById<BannerList>(R.id.feedbackRv).stopAutoPlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // A new login reruns every section request, so user-specific parts such as the mock entry
        // and tag load.
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LoginOutEvent) {
        // On logout, the mock entry is hidden and mockId cleared. Otherwise the old mock would
        // stay reachable.
        val examMockIv = view!!.findViewById<ImageView>(R.id.examMockIv)
        examMockIv.visibility = View.GONE
        mockId = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent) {
        // Uses the same tag priority as initData and reloads the title and courses for it. When no
        // user tag exists and none was saved, nothing reloads.
        if (null != App.instance.user_2 && null != App.instance.user_2!!.tag) {
            //将tagId存储备用
            SPUtils.setStringPreferences(activity!!, "jswApp", "guideId", App.instance.user_2!!.tag)
            getTagTreeListById(App.instance.user_2!!.tag)
            tagId = App.instance.user_2!!.tag
        } else {
            tagId = SPUtils.getStringPreference(activity!!, "jswApp", "guideId", "")!!
            if (tagId.isNotEmpty())
                getTagTreeListById(tagId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlertLiveEvent(event: AlertLiveEvent) {
        // Opens the live lesson named in the event, through the same path as the first-live push.
        getLesperiod(event.lesperiodId, event.skuId, event.isPublic)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPopListEvent(event: PopListEvent) {
        // Advances to the next queued server popup. After the last one, further events are
        // ignored.
        if (popPositionIndex + 1 < popList.size) {
            popPositionIndex = popPositionIndex + 1
            showPopList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAlertFirstLiveEvent(event: AlertFirstLiveEvent) {
        // The sticky event is removed first, so it is handled once, even if the fragment
        // subscribes again later.
        EventBus.getDefault().removeStickyEvent(event)
        try {
            // Push type "1" opens a lesson with isPublic false and "2" with isPublic true. "7"
            // opens the order agreement and "8" opens the order detail. Other types, and any
            // exception such as a missing pushBean, only print the stack trace.
            if (event.pushBean!!.type == "1") {
                getLesperiod(event.pushBean!!.lesperiodId, event.pushBean!!.skuId, false)
            } else if (event.pushBean!!.type == "2") {
                getLesperiod(event.pushBean!!.lesperiodId, event.pushBean!!.skuId, true)
            } else if (event.pushBean!!.type == "7") {
                val intent = Intent(activity, PaySuccessAgreementActivity::class.java)
                intent.putExtra("orderId", event.pushBean!!.orderId)
                intent.putExtra("spuType", event.pushBean!!.spuType)
                intent.putExtra("fromType", "1")
                startActivity(intent)
            } else if (event.pushBean!!.type == "8") {
                val intent = Intent(activity, OrderDetailActivity::class.java)
                intent.putExtra("orderId", event.pushBean!!.orderId)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun getContentView(): Int {
        return R.layout.fragment_main
    }

    override fun initImmersionBar() {

    }


    private fun cancelAllTimers() {
        // Cancels every timer stored in countDownCounters by walking its keys.
        if (countDownCounters == null) {
            return
        }
        val size = countDownCounters!!.size()
        for (i in 0 until size) {
            val item = countDownCounters!!.get(countDownCounters!!.keyAt(i))
            if (item != null)
                item.cancel()
        }
    }

    override fun onDestroy() {
        // Stops the 20-minute alert loop by removing the runnable and pending message 1, so no
        // request fires after the fragment is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable)
            handler.removeMessages(1)
        }
        if (null != customeDialog && null != customeDialog) {
            customeDialog!!.dismiss()
        }
        // The exam-choice and shared sign/address popups are dismissed when showing, so they do
        // not outlive the fragment.
        if (null != popWindow && popWindow!!.isShowing && popWindow != null) {
            popWindow!!.dismiss()
        }
        if (null != signPop && signPop!!.isShowing && signPop != null) {
            signPop!!.dismiss()
        }
        cancelAllTimers()
        // Unregisters after the timers are cancelled, matching the register call in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }


}
