/*
 * Shows the sessions of one mock exam, identified by mockId, and lets the user sign up or enter a
 * session. getMock fetches the session list, and observers built with this activity handle the
 * response. A tap on signTv is routed by signType: sign up, enter a timed exam through
 * getSystemTime, open the report, or go through lesperiod lookup, session creation and a CC live
 * or replay login. A successful login records the user–lesperiod link, opens an exam screen and
 * finishes this activity. Submit and exam-end events from EventBus reload the list.
 */
package com.ralteria.slkbapp.activity

import android.app.Activity
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.entitys.MockSubjectBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean
import com.ralteria.slkbapp.events.MockExamEndEvent
import com.ralteria.slkbapp.events.MockSubmitEvent
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseMockExplainWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_exam_mock_sign.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MockExamSignActivity : BaseActivity() {
    /**
     * Waiting dialog created in initView; getSystemTime dereferences it with !!, so it must exist
     * before any sign-button tap.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Filled by ARouter.inject from the route's extras; every getMock call sends it, so injection
     * has to happen before the first request.
     */
    @JvmField @Autowired
    var mockId:String = ""//当前模考id
    var signType = 0 //报名状态 0.未报名  1.报名成功 2.没进群，但是未考试 3.群模拟考开始 4.群模拟考结束 5.云课堂模考开始6.云课考试结束   点击考试跳转权限设定
    /**
     * Index into subjectList of the session the sign button acts on; every signType branch reads
     * subjectList at this index, so it must point at an existing entry.
     */
    var signPosition = 0
    var isBeginMock = false
    private var popwindow: ChooseMockExplainWindow? = null

    /**
     * Adapter over the same subjectList instance, so changes to that list are what the adapter
     * shows.
     */
    var adapter: BaseRecyclerAdapter<MockSubjectBean.DataBean.MockExampapersBean>? = null
    var subjectList: MutableList<MockSubjectBean.DataBean.MockExampapersBean>? = ArrayList()

    var isSign = 0 // 1.为报名
    /**
     * Base for the count shown after a successful sign-up, which displays peopleNum + 1 without
     * refetching.
     */
    var peopleNum = 0   //报名人数

    private var endTimePopWindow: ChooseNormalWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_sign
    }

    /**
     * ARouter.inject and EventBus.register run here; the registration is undone in onDestroy.
     */
    override fun initView() {
        customeDialog = CustomWaitDialog(this, false)
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        subjectRv.layoutManager = LinearLayoutManager(this)
        // Only pull-to-refresh is used; it reloads the whole list through getMock, so the empty
        // onLoadMore is never triggered.
        refreshLayout.setEnableLoadMore(false)
        adapter = ExamPaperAdapter(this, subjectList, R.layout.item_mock_sign, null)
        subjectRv.adapter = adapter
        loadingLayout.showContent()
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        signTv.setOnClickListener(this)
        allMockLl.setOnClickListener(this)
        explainTv.setOnClickListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMock()
            }

        })
    }


    override fun initData() {
        getMock()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            // Values of signType with no branch here, such as 1 or 6, make the tap do nothing.
            R.id.signTv -> {
                when (signType) {
                    0 -> {
                        signUp()
                    }
                    2, 3 -> {
                        // The title argument is the in-exam label only when examState is "2" and
                        // userExamState is "1". Example: examState "2" with userExamState "0"
                        // gives "", and a null examState also gives "".
                        getSystemTime(subjectList!![signPosition].beginDate,
                                subjectList!![signPosition].endDate ,subjectList!![signPosition].examPaperId,
                                if (subjectList!![signPosition].examState != null) {
                                    if (subjectList!![signPosition].examState=="2"){
                                        if(subjectList!![signPosition].userExamState=="1"){
                                            "考试中"
                                        }else{
                                            ""
                                        }
                                    }else{
                                        ""
                                    }
                                } else {
                                    ""
                                },
                                mockTitleTv.text.toString(), subjectList!![signPosition].id

                        )
                    }
                    // Opens the report for the selected session, passing its userExamPaperId as
                    // "id".
                    4 -> {
                        ARouter.getInstance().build("/app/exam/mock/MockExamReportActivity")
                                .withString("startTime", subjectList!![signPosition].beginDate)
                                .withString("examPaperTitle", mockTitleTv.text.toString())
                                .withString("endTime", subjectList!![signPosition].endDate)
                                .withString("id",subjectList!![signPosition]?.userExamPaperId)
                                .navigation()
                    }
                    // Cloud classroom session: starts the lesperiod lookup that leads to the CC
                    // room login.
                    5 -> {
                        getLesperiod(subjectList!![signPosition].lesperiodId, subjectList!![signPosition].mockExamId)
                    }
                }
            }
            R.id.allMockLl -> {
                ARouter.getInstance().build("/app/exam/mock/MockExamListActivity")
                        .navigation()
            }
            R.id.explainTv -> {
                showPop()
            }
        }
    }


    //获取模考场次list
    fun getMock() {
        // Reset before each request, so until a response is handled a tap on signTv goes to
        // signUp.
        signType = 0
        // The observer gets this activity as its context and as a second argument, so the response
        // can be applied back to this screen.
        RetrofitFactory.getFactory().createService().getMock(mockId)
                .compose(this.bindToLifecycle<MockSubjectBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MockObserver(this, this))
    }


    private fun signUp() {
        // Disabled before the request so repeated taps cannot send a second sign-up while one is
        // in flight.
        signTv.isEnabled = false
        RetrofitFactory.getFactory().createService().addUserMock(mockId)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {
                        if (baseBean != null) {
                            // Code 0 means success: the button stays disabled and restyled, and
                            // the count is updated locally. Example: peopleNum 12 shows 13.
                            if (baseBean.code == 0) {
                                isSign = 1
                                signTv.text = "报名成功"
                                signTv.setTextColor(ContextCompat.getColor(this@MockExamSignActivity, R.color.color_999999))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                                buyNumTv.text = "已报名人数   |   " + (peopleNum + 1) + "人"
                                signTv.isEnabled = false
                            } else if (baseBean.message != null) {
                                toast(baseBean.message)
                                // The button is re-enabled on a server refusal and in onFail, so
                                // the user can try again.
                                signTv.isEnabled = true
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        signTv.isEnabled = true
                    }
                })
    }

    //根据云课堂场次id获取群课信息
    fun getLesperiod(lesperiodId: String, mockExamId: String) {
        // The dialog stays up across the lesperiod lookup, session creation and SDK login; the
        // login listeners dismiss it on both success and failure.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().getLesperiod(lesperiodId)
                .compose(this.bindToLifecycle<RespCourseLesperiodBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MockSignLesperiodObserver(this, lesperiodId, mockExamId, this))

    }

    /**
     * Asks the server for a CC session id for roomId, using the user's nickname (empty if there is
     * no user) and the stored ccToken. CcRoomObserver receives all ids needed for the later login
     * and navigation.
     */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, id: String, mockExamId: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", App.instance.user_2?.nickname
                ?: "", App.instance.ccToken, "1", roomId)
                .compose(this.bindToLifecycle<CcSessionBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CcRoomObserver(this, roomId, userAcount, id, mockExamId, teacherId, classTitle, lesperiodId, this))
    }

    /**
     * Logs in to a CC live room with the given viewer token; CcLiveLoginListener keeps the ids it
     * needs to open the exam screen once the SDK reports success.
     */
    fun loginToCcLive(roomId: String?, userId: String?, viewerToken: String?, teacherId: String?, lesperiodId: String?, isMiniClass: Boolean, id: String?, mockExamId: String?) {
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName = App.instance.user_2?.nickname ?: ""// 用户自己提供
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(loginInfo, CcLiveLoginListener(this, id, mockExamId, teacherId, roomId, userId, lesperiodId, isMiniClass))
    }

    /**
     * Replay counterpart of loginToCcLive: the login info also needs liveId and recordId, and the
     * listener carries relationId, title and examType for the video exam screen.
     */
    fun loginToCcReplay(userId: String?, roomId: String?, liveId: String?, recordId: String?, viewerToken: String?, teacherId: String?, relationId: String?,
                        title: String?, examType: String?, id: String?, mockExamId: String?) {
        val loginInfo = ReplayLoginInfo()
        loginInfo.userId = userId
        loginInfo.roomId = roomId
        loginInfo.liveId = liveId
        loginInfo.recordId = recordId
        loginInfo.viewerToken = viewerToken
        loginInfo.viewerName = App.instance.user_2?.nickname ?: ""// 用户自己提供
        DWLiveReplay.getInstance().startLogin(loginInfo, CcReplayLoginListener(this, id, mockExamId, teacherId, relationId, title, examType))

    }

    /**
     * Holds the ids it forwards as route extras; activity is finished only after navigation
     * succeeds.
     */
    inner class CcLiveLoginListener(private val activity: Activity, private val id: String?, private val mockExamId: String?, private val teacherId: String?
                                    , private val roomId: String?, private val userId: String?, private val lesperiodId: String?, private val isMiniClass: Boolean) : DWLiveLoginListener {
        override fun onNotice(content: String?) {
        }

        override fun onLoginMode(mode: LoginInfo.LoginMode?) {
        }

        override fun onStreamID(streamID: String?) {
        }

        /**
         * On success the dialog is dismissed, the user–lesperiod link is recorded, and the
         * mini-class flag picks NormalCCExamActivity or CCExamActivity, both with the same extras.
         * On failure only the dialog is dismissed.
         */
        override fun initCallBack(success: Boolean, liveType: String?, message: String?) {
            if (success) {
                customeDialog?.dismiss()
                submitUserLespriodRecord(lesperiodId, mockExamId)
                if (isMiniClass) {
                    ARouter.getInstance().build("/app/exam/mock/NormalCCExamActivity")
                            .withString("roomId", roomId)
                            .withString("userId", userId)
                            .withString("teacherId", teacherId)
                            .withString("lesperiodId", lesperiodId)
                            .withString("id", id)
                            .withString("mockExamId", mockExamId)
                            .navigation()
                } else {
                    ARouter.getInstance().build("/app/exam/mock/CCExamActivity")
                            .withString("roomId", roomId)
                            .withString("userId", userId)
                            .withString("teacherId", teacherId)
                            .withString("lesperiodId", lesperiodId)
                            .withString("id", id)
                            .withString("mockExamId", mockExamId)
                            .navigation()
                }
                // Finishing here takes this screen off the back stack, so leaving the exam does
                // not return to it.
                activity.finish()
            } else {
                customeDialog?.dismiss()
            }
        }
    }

    //回放回调
    inner class CcReplayLoginListener(private val activity: Activity, private val id: String?, private val mockExamId: String?, private val teacherId: String?, private val relationId: String?, private val title: String?, private val examType: String?) : DWLiveReplayLoginListener() {
        override fun onLoginMode(loginMode: ReplayLoginInfo.LoginMode?) {
        }

        override fun initCallBack(success: Boolean, errorMsg: String?) {
            if (success) {
                customeDialog?.dismiss()
                // relationId is sent as the lesperiod id when the user–course link is recorded for
                // a replay.
                submitUserLespriodRecord(relationId, mockExamId)
                ARouter.getInstance().build("/app/exam/mock/CCVideoExamActivity")
                        .withString("teacherId", teacherId)
                        .withString("relationId", relationId)
                        .withString("title", title)
                        .withString("examType", examType)
                        .withString("id", id)
                        .withString("mockExamId", mockExamId)
                        .navigation()
                activity.finish()
            } else {
                customeDialog?.dismiss()
            }
        }

    }

    //提交用户和课程关系
    fun submitUserLespriodRecord(lesperiodId: String?, mockExamId: String?) {
        RetrofitFactory.getFactory().createService().submitUserLespriodRecord(lesperiodId, mockExamId)
                .compose(this.bindToLifecycle<RespBaseInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(baseBean: RespBaseInfo?) {

                    }

                    override fun onFail(e: ApiException?) {

                    }

                })
    }

    /**
     * Reloads the same mock list as getMock, not a separate time endpoint. SystemTimeObserver gets
     * the selected paper's start and end times, title and ids, so it can compare them against the
     * fresh response.
     */
    fun getSystemTime(startTime: String, endTime: String, examPaperId: String, title: String, examPaperTitle: String, id: String) {
        customeDialog!!.show()
        RetrofitFactory.getFactory().createService().getMock(mockId)
                .compose(this.bindToLifecycle<MockSubjectBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SystemTimeObserver(this, endTime, title, examPaperTitle, id, startTime, examPaperId, this))
    }

    /**
     * Offers a make-up exam. The right button opens TakingMockExamActivity with mockType 1 and the
     * paper's times and title; both buttons dismiss the window.
     */
    fun showEndTimePop(
            examPaperId: String,
            startTime: String,
            endTime: String,
            examPaperTitle: String
    ) {
        endTimePopWindow = ChooseNormalWindow(this,
                "考试已结束，可以参加补考哦~",
                "取消", ContextCompat.getColor(this, R.color.color_666666),
                "去补考", ContextCompat.getColor(this, R.color.color_ed470b), false,
                View.OnClickListener { v ->
                    when (v.id) {
                        R.id.leftTv -> {
                            endTimePopWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            //考试
                            ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
                                    .withString("endTime", endTime)
                                    .withString("startTime", startTime)
                                    .withString("examPaperTitle", examPaperTitle)
                                    .withInt("mockType", 1)
                                    .withString("examPaperId", examPaperId)
                                    .navigation()
                            endTimePopWindow?.dismiss()
                        }
                    }
                })
        // Centred over the ll_about view, which must exist in the content layout or the window has
        // no anchor.
        endTimePopWindow?.showAtLocation(findViewById<View>(R.id.ll_about), Gravity.CENTER, 0, 0)
    }

    /**
     * A new explain window is built on each tap; only closeTv is handled, and it dismisses the
     * window.
     */
    private fun showPop() {
        popwindow = ChooseMockExplainWindow(this, View.OnClickListener { v ->
            when (v.id) {
                R.id.closeTv -> popwindow?.dismiss()
            }
        })
        popwindow?.showAtLocation(findViewById<View>(R.id.ll_about), Gravity.CENTER, 0, 0)
    }


    /**
     * Unregistering here matches the registration in initView, so events stop reaching a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 重新考试，重新更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockSubmitEvent(event: MockSubmitEvent) {
        // Delivered on the main thread, so getMock can reset signType and start the request
        // directly.
        getMock()
    }

    /**
     * 考试结束，重新更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockExamEndEvent(event: MockExamEndEvent) {
        // Same reload as after a submit, so a finished session's state is fetched again.
        getMock()
    }
}
