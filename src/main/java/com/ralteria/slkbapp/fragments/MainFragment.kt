package com.ralteria.slkbapp.fragments

import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import cn.jpush.android.api.JPushInterface
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.entitys.CoursePopList
import com.ralteria.slkbapp.entitys.ExcellentStudentBean
import com.ralteria.slkbapp.entitys.FeedBackBean
import com.ralteria.slkbapp.entitys.FreebieBean
import com.ralteria.slkbapp.entitys.PublicCourseBean
import com.ralteria.slkbapp.entitys.RespBannerBean
import com.ralteria.slkbapp.entitys.RespMainCourseBean
import com.ralteria.slkbapp.entitys.RespMainTagBean
import com.ralteria.slkbapp.entitys.RespNavigationBean
import com.ralteria.slkbapp.entitys.RespNewsBean
import com.ralteria.slkbapp.entitys.RespTodayCourseBean
import com.ralteria.slkbapp.entitys.TeacherTeamBean
import com.ralteria.slkbapp.fragments.dialog.AlertMiniClassFragment
import com.ralteria.slkbapp.utils.ActicitvCountDownTimer
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseExamWindow
import com.ralteria.slkbapp.views.popwindow.ChooseGiftWindow
import com.ralteria.slkbapp.views.popwindow.ChooseMockBeginWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.ChoosePayWindow
import com.ralteria.slkbapp.views.popwindow.ChooseServiceWindow
import com.ralteria.slkbapp.views.popwindow.MainGuideWindow

/**
 * Home screen fragment. It holds the adapters, lists and pop-up windows for each home section, and
 * it handles list item clicks itself.
 */
class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {

    //提示公开课弹窗
    var alertMiniClassFragment: AlertMiniClassFragment? = null

    var customeDialog: CustomWaitDialog? = null

    var alertList = ArrayList<RespTodayCourseBean.DataBean>()
    var timestamp: Long = 0L
    var countDownTimer: ActicitvCountDownTimer? = null

    //推荐课程数据
    private var courseAdapter: BaseRecyclerAdapter<RespMainCourseBean.DataBean>? = null

    //公开课
    var publicAdapter: BaseRecyclerAdapter<PublicCourseBean.DataBean>? = null

    //导航
    var navigationAdapter: BaseRecyclerAdapter<RespNavigationBean.DataBean>? = null

    //轮播
    private var images: List<String> = ArrayList()
    private var bannerList: List<RespBannerBean.DataBean> = ArrayList()

    var navigationList: List<RespNavigationBean.DataBean> = ArrayList()

    var publicList: List<PublicCourseBean.DataBean> = ArrayList()

    //授课团队
    private var teamAdapter: BaseRecyclerAdapter<TeacherTeamBean.Data.Record>? = null
    private var teamList: List<TeacherTeamBean.Data.Record> = ArrayList()

    //优秀学员秀
    private var studentAdapter: BaseRecyclerAdapter<ExcellentStudentBean.Data.Record>? = null
    private var studentList: List<ExcellentStudentBean.Data.Record> = ArrayList()

    //学员常见问答
    private var feedbackAdapter: BaseRecyclerAdapter<FeedBackBean.Data.Record>? = null
    private var feedbackList: List<FeedBackBean.Data.Record> = ArrayList()

    //公告
    private var newsList: ArrayList<RespNewsBean.DataBean.RecordsBean> = ArrayList()
    private var newsPositionIndex = 0

    //免费直播课
    private var freeList: ArrayList<FreebieBean.Data.Record> = ArrayList()

    //首页推荐课程
    private var courseList: List<RespMainCourseBean.DataBean> = ArrayList()

    //模考集市view
    private var tabList: ArrayList<String> = ArrayList()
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
    private var popList: List<CoursePopList.DataBean> = ArrayList()
    private var popPositionIndex = 0

    //启动
    var isFirst = true

    //模考开课提示
    private var mockBeginWindow: ChooseMockBeginWindow? = null

    /**
     * Timers are keyed by int, and a SparseArray holds at most one entry per key.
     */
    var countDownCounters = SparseArray<ActicitvCountDownTimer>();

    private var runnable: Runnable? = null

    /**
     * This is nullable even though it starts empty, so any reassignment may leave it null for its
     * readers.
     */
    var guideBeanList: List<RespMainTagBean.DataBean>? = ArrayList()
    var tagId = ""
    var mockId = "";

    // 1: 查询未支付活动; 3: 设置推送别名
    private var handler: Handler = object : Handler() {
        // Handler() with no Looper binds to the thread that creates the fragment, so every branch
        // below runs on that thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Any other what value, including 2, returns with no effect.
            when (msg.what) {
                1 -> {
                    // With no logged-in user there is nothing to query, so the message is dropped.
                    if (App.instance.user_2 == null)
                        return;
                    getUserNotPayActivityTailList()

                }
                2 -> {
                }
                3 -> {
                    // The message can arrive after the fragment is detached, so activity is
                    // checked before the !! below. A null or empty user id would give an empty
                    // alias, so no alias is set in that case.
                    if (activity != null && App.instance.user_2 != null && !App.instance.user_2!!.id.isNullOrEmpty())
                        // 1 is the sequence number that JPush passes back in the alias callback
                        // for this request.
                        JPushInterface.setAlias(activity!!, 1, App.instance.user_2!!.id.toString())
                }
            }
        }
    }

}
