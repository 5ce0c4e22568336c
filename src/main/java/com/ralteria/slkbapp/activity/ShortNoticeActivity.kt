/*
 * Shows two tabbed public-course lists and sends a chosen lesson to the matching live, room or
 * replay screen. getLesperiod fetches the lesson record and, from its type, status and role, calls
 * loginToCcRoom, loginToCcLive or loginToCcReplay, or starts RePlayRecordingActivity directly for
 * recorded lessons. Each login path shows the shared customeDialog first and dismisses it from its
 * own success or failure callbacks. The share button asks for storage permissions, loads a bitmap
 * with Glide, and opens a ChooseShareWindow that can send a WeChat mini-program card through
 * msgApi, which must already have been registered in initView.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.View

import androidx.fragment.app.Fragment

import vellador.zhixing.com.vellador.adapter.ClassDetailPagerAdapter

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean
import com.ralteria.slkbapp.fragments.PublicAllCourseFragment
import com.ralteria.slkbapp.fragments.PublicTodayCourseFragment
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_short_notice.*

class ShortNoticeActivity : BaseActivity() {
    // Tab titles for the pager; entry i is the title of fragmentList[i], so both lists have to be
    // filled in the same order, as initView does with two entries each.
    private val tabList = ArrayList<String>()
    private var fragmentList: ArrayList<Fragment> = ArrayList()
    // Wait dialog shared by all three login paths; it is created in initView, so every use goes
    // through a safe call.
    var customeDialog: CustomWaitDialog? = null

    // WeChat API handle created and registered in initView; the send path dereferences it with !!,
    // so it relies on initView having run first.
    var msgApi: IWXAPI? = null
    // Holds at most one share window; showSharePop checks it to avoid stacking a second window,
    // and onDestroy closes it if it is still showing.
    private var popWindow: ChooseShareWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_short_notice
    }

    override fun initView() {
        // The handle is created without an app id and then registered, and registration has to
        // happen before any sendReq in showSharePop.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WX_APP_ID")

        setTitle("公开课程")
        isVisibleBack(true, 0)

        customeDialog = CustomWaitDialog(this, false)
        // Sets the share icon on the right-hand header slot; the click itself is wired to ll_right
        // in initListener.
        isVisibleRight(false, R.drawable.icon_share, this)

        tabList.add("今日直播课")
        tabList.add("精品公开课")

        // Index 0 is today's live list and index 1 the full list, matching the two titles just
        // added.
        fragmentList.add(PublicTodayCourseFragment().newInstance())
        fragmentList.add(PublicAllCourseFragment().newInstance())

        // The adapter gets both the fragments and the titles, and setupWithViewPager builds the
        // tabs from that adapter, so the tab count follows the list sizes.
        courseVp.adapter = ClassDetailPagerAdapter(supportFragmentManager, fragmentList, tabList)
        courseTab.setupWithViewPager(courseVp)
    }

    override fun initData() {

    }

    override fun initListener() {
        ll_right.setOnClickListener(this)
    }

    // Only the ll_right share button is handled; a click on any other view is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_right -> {
                MobclickAgent.onEvent(this, "event065")
                val permissionList = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                // Uses request code 13; the listener is only reached because
                // onRequestPermissionsResult below forwards the system result to MPermissionUtils.
                MPermissionUtils.requestPermissionsResult(this, 13, permissionList,
                        object : MPermissionUtils.OnPermissionListener {
                            override fun onPermissionGranted() {
                                showSharePop()
                            }

                            override fun onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(
                                        this@ShortNoticeActivity,
                                        "开启相机、获取手机信息、读写手机存储"
                                )
                            }
                        })
            }
        }
    }

    //通过课表/获取视频流
    fun getLesperiod(id: String, skuId: String) {
        // Picks a route from data.type and data.status. Types 1, 4, 5 and 6 are live lessons:
        // status 20 logs in live, 40 logs in to replay, 30 and anything else only show a toast.
        // Example: type "5", status "20" calls loginToCcLive with isMiniClass false; type "4",
        // status "20", role "1" calls loginToCcRoom; the same with another role calls
        // loginToCcLive with isMiniClass true. Type "2" opens the recorded player.
        RetrofitFactory.getFactory().createService().getLesperiod(id)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespCourseLesperiodBean>(this) {
                    override fun onSuccess(respCourseLesperiodBean: RespCourseLesperiodBean?) {
                        // A null body, a non-zero code or null data ends here with no message and
                        // the dialog untouched, since no login has started yet.
                        if (respCourseLesperiodBean != null && respCourseLesperiodBean.code == 0) {
                            if (respCourseLesperiodBean.data != null) {
                                if (respCourseLesperiodBean.data.type == "1" || respCourseLesperiodBean.data.type == "5"
                                        || respCourseLesperiodBean.data.type == "4" || respCourseLesperiodBean.data.type == "6") {
                                    // The student live URL carries the roomid and userid query
                                    // parameters; a missing parameter is passed on as an empty
                                    // string.
                                    val uri = Uri.parse(respCourseLesperiodBean.data?.urlLiveStudent)
                                    when (respCourseLesperiodBean.data?.status) {
                                        "20" -> {
                                            if (respCourseLesperiodBean.data.type == "1" || respCourseLesperiodBean.data.type == "5") {
                                                // Types 1 and 5 always go to the DWLive viewer as a
                                                // public lesson with isMiniClass false.
                                                loginToCcLive(uri?.getQueryParameter("roomid") ?: "",
                                                        uri?.getQueryParameter("userid") ?: "",
                                                        App.getInstance().ccToken ?: "",
                                                        respCourseLesperiodBean.data.teacherId ?: "",
                                                        respCourseLesperiodBean.data.id, skuId, true, false)
                                            } else {
                                                // For types 4 and 6 the role field chooses between
                                                // joining the interactive room and watching as a
                                                // viewer.
                                                if (respCourseLesperiodBean.data.role == "1") {//老师登录
                                                    loginToCcRoom(uri?.getQueryParameter("roomid") ?: "",
                                                            uri?.getQueryParameter("userid") ?: "",
                                                            respCourseLesperiodBean.data.teacherId ?: "",
                                                            respCourseLesperiodBean.data.id, respCourseLesperiodBean.data.name, skuId)
                                                } else {//学生登录
                                                    // Same viewer login as above, but isMiniClass true
                                                    // marks the type 4 or 6 lesson for LiveActivity.
                                                    loginToCcLive(uri?.getQueryParameter("roomid") ?: "",
                                                            uri?.getQueryParameter("userid") ?: "",
                                                            App.getInstance().ccToken ?: "",
                                                            respCourseLesperiodBean.data.teacherId ?: "",
                                                            respCourseLesperiodBean.data.id, skuId, true, true)
                                                }
                                            }
                                        }

                                        "40" -> {
                                            // Status 40 needs a non-empty playback URL; a null or
                                            // empty one only shows a toast.
                                            if (respCourseLesperiodBean.data?.urlLivePlayback != null && respCourseLesperiodBean.data!!.urlLivePlayback.length > 0) {
                                                // Without a logged-in user_2 the app sets loginType
                                                // to 1, opens SMS login and returns, so the replay
                                                // is not started and the user has to pick the lesson
                                                // again after logging in.
                                                if (App.getInstance().user_2 == null) {
                                                    App.getInstance().loginType = 1
                                                    startActivity(Intent(this@ShortNoticeActivity, SmsLoginActivity::class.java))
                                                    return
                                                }
                                                val uriPlayUrl = Uri.parse(respCourseLesperiodBean.data.urlLivePlayback)
                                                // Arguments follow loginToCcReplay's order: userid,
                                                // roomid, liveid, recordid from the playback URL,
                                                // then token and lesson fields; examType becomes "1"
                                                // for types 1 and 5 and "2" for types 4 and 6.
                                                loginToCcReplay(uriPlayUrl.getQueryParameter("userid")
                                                        ?: "", uriPlayUrl.getQueryParameter("roomid")
                                                        ?: "", uriPlayUrl.getQueryParameter("liveid")
                                                        ?: "", uriPlayUrl.getQueryParameter("recordid")
                                                        ?: "", App.getInstance().ccToken ?: "",
                                                        respCourseLesperiodBean.data.teacherId ?: "",
                                                        respCourseLesperiodBean.data.id, skuId,
                                                        respCourseLesperiodBean.data.name,
                                                        if (respCourseLesperiodBean.data.type == "1" || respCourseLesperiodBean.data.type == "5") "1" else "2")

                                            } else {
                                                ToastUtil.showShort(this@ShortNoticeActivity, "回放生成中")
                                            }
                                        }

                                        "30" -> ToastUtil.showShort(this@ShortNoticeActivity, "回放生成中,请稍后重试")

                                        else -> ToastUtil.showShort(this@ShortNoticeActivity, "老师还未开课，请等待")
                                    }
                                } else {
                                    // Outside the four live types only type "2" is handled; any
                                    // other type does nothing.
                                    if (respCourseLesperiodBean.data.type == "2") {
                                        // Qualities are added in the fixed order standard, high,
                                        // original, each only if its URL is non-empty; for
                                        // example, with only the high and original URLs set the
                                        // list holds two entries, high first.
                                        val replayUrl = ArrayList<QualityBean>()

                                        if (respCourseLesperiodBean.data.urlVideoBd != null) {
                                            if (respCourseLesperiodBean.data.urlVideoBd.length > 0) {
                                                val qualityBean = QualityBean()
                                                qualityBean.url = respCourseLesperiodBean.data.urlVideoBd
                                                qualityBean.title = "标清"
                                                replayUrl.add(qualityBean)
                                            }
                                        }
                                        if (respCourseLesperiodBean.data.urlVideoHd != null) {
                                            if (respCourseLesperiodBean.data.urlVideoHd.length > 0) {
                                                val qualityBean = QualityBean()
                                                qualityBean.url = respCourseLesperiodBean.data.urlVideoHd
                                                qualityBean.title = "高清"
                                                replayUrl.add(qualityBean)
                                            }
                                        }
                                        if (respCourseLesperiodBean.data.urlVideoSource != null) {
                                            if (respCourseLesperiodBean.data.urlVideoSource.length > 0) {
                                                val qualityBean = QualityBean()
                                                qualityBean.url = respCourseLesperiodBean.data.urlVideoSource
                                                qualityBean.title = "原画"
                                                replayUrl.add(qualityBean)
                                            }
                                        }
                                        // If no quality URL was usable, nothing is opened and no
                                        // message is shown.
                                        if (replayUrl.isNotEmpty()) {
                                            this@ShortNoticeActivity.startActivity(Intent(this@ShortNoticeActivity, RePlayRecordingActivity::class.java)
                                                    .putExtra("url", replayUrl)
                                                    .putExtra("relationId", respCourseLesperiodBean.data.id)
                                                    .putExtra("title", respCourseLesperiodBean.data.name)
                                                    .putExtra("examType", "1")
                                                    .putExtra("isPublicClass", true)
                                                    .putExtra("skuId", skuId))
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {

                    }
                })
    }

    // Runs in two steps: yunCreateSessionid asks the backend for a session id using the nickname
    // (or an empty string), ccToken and roomId, then CCAtlasClient joins the room with that id,
    // and ClassRoomActivity opens only after the join succeeds.
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        // The dialog is dismissed in onFail, on an unusable response and in both join callbacks.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null) App.getInstance().user_2!!.nickname else "", App.getInstance().ccToken, "1", roomId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CcSessionBean>(this) {
                    override fun onSuccess(bean: CcSessionBean?) {
                        if (bean != null && bean.code == 0) {
                            if (bean.data != null) {
                                // The observer already runs on the main thread, so this block runs
                                // right away rather than being posted.
                                runOnUiThread {
                                    val client = CCAtlasClient.getInstance()
                                    if (client != null) {
                                        val callback = object : CCAtlasCallBack<CCInteractBean> {
                                            override fun onSuccess(t: CCInteractBean?) {
                                                // The classroom screen gets the teacher, title,
                                                // lesson id and sku id; the dialog is dismissed
                                                // after the start call.
                                                this@ShortNoticeActivity.startActivity(Intent(this@ShortNoticeActivity, ClassRoomActivity::class.java)
                                                        .putExtra("teacherId", teacherId)
                                                        .putExtra("classTitle", classTitle)
                                                        .putExtra("lesperiodId", lesperiodId)
                                                        .putExtra("skuId", skuId))
                                                customeDialog?.dismiss()
                                            }

                                            // The dialog is closed before any error text is shown;
                                            // a null message gives no toast.
                                            override fun onFailure(errorCode: Int, errorMessage: String?) {
                                                customeDialog?.dismiss()
                                                if (errorMessage != null) {
                                                    toast(errorMessage)
                                                }
                                            }
                                        }
                                        // The join result arrives only through the callback above,
                                        // which is the only place this branch dismisses the
                                        // dialog.
                                        client.join(roomId, bean.data.sessionid, userAcount, "HB", false, callback)
                                    }
                                }
                            } else {
                                customeDialog?.dismiss()
                            }
                        } else {
                            customeDialog?.dismiss()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }
                })
    }

    // Unlike the room path, this makes no backend call: it fills a DWLive LoginInfo directly and
    // LiveActivity opens only from onLogin.
    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean) {
        customeDialog?.show()
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        // Falls back to an empty viewer name when there is no user or no nickname.
        loginInfo.viewerName = if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null) App.getInstance().user_2!!.nickname else ""
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                // The room, user, lesson and flag values are passed through unchanged so
                // LiveActivity receives the same ids that were used for login.
                this@ShortNoticeActivity.startActivity(Intent(this@ShortNoticeActivity, LiveActivity::class.java)
                        .putExtra("teacherId", teacherId)
                        .putExtra("roomId", roomId)
                        .putExtra("userId", userId)
                        .putExtra("lesperiodId", lesperiodId)
                        .putExtra("isPublicClass", isPublic)
                        .putExtra("isMiniClass", isMiniClass)
                        .putExtra("skuId", skuId))
                customeDialog?.dismiss()
            }

            // The error path switches to the UI thread before dismissing the dialog and shows the
            // exception's localized message using the application context.
            override fun onException(e: DWLiveException) {
                this@ShortNoticeActivity.runOnUiThread {
                    customeDialog?.dismiss()
                    ToastUtil.showShort(App.getInstance(), e.localizedMessage)
                }
            }

        })
    }

    // Builds a DWLiveReplay login from the four playback URL ids plus the token and nickname;
    // RePlayActivity opens only from onLogin.
    fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, examType: String) {
        customeDialog?.show()
        val loginInfo = ReplayLoginInfo()
        loginInfo.userId = userId
        loginInfo.roomId = roomId
        loginInfo.liveId = liveId
        loginInfo.recordId = recordId
        loginInfo.viewerToken = viewerToken
        loginInfo.viewerName = if (App.getInstance().user_2 != null && App.getInstance().user_2!!.nickname != null) App.getInstance().user_2!!.nickname else ""


        DWLiveReplay.getInstance().startLogin(loginInfo, object : DWLiveReplayLoginListener() {
            // On failure the dialog is closed on the UI thread, the stack trace is printed and the
            // exception message is shown.
            override fun onException(exception: DWLiveException) {
                this@ShortNoticeActivity.runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                    ToastUtil.showShort(this@ShortNoticeActivity, exception.message)
                }
            }

            // The second parameter is the replay package's Viewer, written out in full because the
            // imported Viewer is the live one.
            override fun onLogin(templateInfo: TemplateInfo?, p1: com.bokecc.sdk.mobile.live.replay.pojo.Viewer?) {
                this@ShortNoticeActivity.runOnUiThread {
                    // isPublicClass is always true on this path; examType comes from getLesperiod
                    // as "1" or "2".
                    this@ShortNoticeActivity.startActivity(Intent(this@ShortNoticeActivity, RePlayActivity::class.java)
                            .putExtra("teacherId", teacherId)
                            .putExtra("isPublicClass", true)
                            .putExtra("relationId", relationId)
                            .putExtra("examType", examType)
                            .putExtra("title", title)
                            .putExtra("skuId", skuId))

                    customeDialog?.dismiss()
                }
            }
        })
    }

    // Glide decodes the share drawable at its original size, and the window is built only in
    // onResourceReady, so the bitmap is ready to use as the card thumbnail.
    private fun showSharePop() {
        Glide.with(this)
                .asBitmap()
                .load(R.drawable.icon_share_two)
                .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,
                        Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Returns early while a share window is already showing, so repeated taps
                        // do not open a second one.
                        if (popWindow != null && popWindow?.isShowing!!) {
                            return
                        }

                        popWindow = ChooseShareWindow(this@ShortNoticeActivity, View.OnClickListener { v ->
                            when (v.id) {
                                // The microblog and moments options only close the window.
                                R.id.ll_microblog -> popWindow?.dismiss()

                                R.id.ll_wxCircleFriends -> popWindow?.dismiss()

                                R.id.ll_sendWxFriend -> {
                                    val miniProgramObj = WXMiniProgramObject()
                                    miniProgramObj.webpageUrl = "https://h5.course.example/static/li/index.html" // 兼容低版本的网页链接
                                    // The existing comment lists 0, 1 and 2 as the possible
                                    // mini-program versions; the value 2 selects the last one on
                                    // that list.
                                    miniProgramObj.miniprogramType = 2 // 正式版:0，测试版:1，体验版:2

                                    miniProgramObj.userName = "YOUR_WX_MINI_PROGRAM_ID"     // 小程序原始id
                                    miniProgramObj.path = "/pages/publiclist/PublicList"            //小程序页面路径
                                    val msg = WXMediaMessage(miniProgramObj)
                                    msg.title = "这些课很不错呢，进来听听吧～"                    // 小程序消息title
                                    msg.description = ""               // 小程序消息desc
                                    // The loaded bitmap is turned into bytes by
                                    // ToolUtils.bitmap2Bytes for the card cover.
                                    msg.thumbData = ToolUtils.bitmap2Bytes(resource, 32)                      // 小程序消息封面图片

                                    val req = SendMessageToWX.Req()
                                    // The timestamp suffix gives each share request its own
                                    // transaction string.
                                    req.transaction = "miniProgram" + System.currentTimeMillis()
                                    req.message = msg
                                    req.scene = SendMessageToWX.Req.WXSceneSession  // 会话
                                    // The card is sent to a chat session; the window closes
                                    // whatever sendReq returns.
                                    msgApi!!.sendReq(req)


                                    popWindow?.dismiss()
                                }
                            }
                        })
                        // Centers the window on ll_parent and moves it up by the navigation bar
                        // height returned by ToolUtils.getNavigationBarHeightIfRoom.
                        popWindow?.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@ShortNoticeActivity))
                    }
                })
    }

    // MPermissionUtils can only call the listener given in onClick if the system result is passed
    // to it here.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //将回调分发到工具类
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // The dialog and any open share window are closed before super.onDestroy so neither one is
    // left attached to a destroyed activity.
    override fun onDestroy() {
        customeDialog?.dismiss()


        if (popWindow != null && popWindow?.isShowing!!) {
            popWindow?.dismiss()
        }
        super.onDestroy()
    }


}
