/*
 * Shows the lessons of one special class and starts whatever a lesson opens. initData reads skuId
 * from the intent and loads the lesson list into the list shared with the adapter. The adapter's
 * click listeners then call the public methods here. Live and replay entries log in to the live
 * SDK first and open the player screen only from the login callback, doing that UI work through
 * runOnUiThread. Courseware is fetched by lesson id; links without the fixed prefix are converted
 * through wholeUrl before opening in WebsActivity.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CourseLesperiodBean
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.entitys.RespSpecialClassBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import vellador.zhixing.com.vellador.utils.ConstantUtils
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer as ReplayViewer

/**
 * 专题班详情（extras skuId、title）：列出本班的课时（listLesperiodBySkuIdAndUserId），
 * 直播课登录直播间或回放，录播课打开录播，课件用文档预览打开，作业进做题或报告。
 */
class MySpecialClassDetailActivity : BaseActivity() {

    /**
     * Public so other classes can read it. It stays empty until initData runs, and a missing extra
     * leaves it empty.
     */
    var skuId = ""
    /**
     * Created in initView. It is shown at the start of each SDK login, and both login callbacks
     * dismiss it.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * The adapter receives this same list object; getList clears and refills it.
     */
    private val list = ArrayList<RespSpecialClassBean.DataBean>()
    private var adapter: MySpecialClassDetailActivityLesperiodAdapter? = null

    override fun getContentView() = R.layout.activity_my_special_class_detail

    override fun initView() {
        setTitle(intent.getStringExtra("title") ?: "")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this, false)
        findViewById<RecyclerView>(R.id.specialRv).layoutManager = LinearLayoutManager(this)
        adapter = MySpecialClassDetailActivityLesperiodAdapter(this, list)
        findViewById<RecyclerView>(R.id.specialRv).adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        getList()
    }

    private fun getList() {
        RetrofitFactory.getFactory().createService().listLesperiodBySkuIdAndUserId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSpecialClassBean>(this) {
                override fun onSuccess(t: RespSpecialClassBean?) {
                    // Cleared before the response is checked, so a failing code or null data
                    // leaves an empty list and the empty view rather than stale lessons.
                    list.clear()
                    if (t != null && t.code == 0 && t.data != null) {
                        list.addAll(t.data)
                    } else if (t?.message != null) {
                        toast(t.message)
                    }
                    adapter?.refresh(list)
                    if (list.isEmpty()) {
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂时没有课程哦~")
                    } else {
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    }
                }

                override fun onFail(e: ApiException?) {
                    // The retry view calls getList again with the same skuId.
                    findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork { getList() }
                }
            })
    }

    /**
     * 登录 CC 直播，成功后进入直播间
     */
    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String?, skuId: String) {
        customeDialog?.show()
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        // A missing user or nickname logs in with an empty viewer name.
        loginInfo.viewerName = App.instance.user_2?.nickname ?: ""
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?, roomInfo: RoomInfo?, publishInfo: PublishInfo?) {
                // The dialog is dismissed only after startActivity, so it stays up until the live
                // screen is launched.
                runOnUiThread {
                    startActivity(
                        Intent(this@MySpecialClassDetailActivity, LiveActivity::class.java)
                            .putExtra("teacherId", teacherId)
                            .putExtra("roomId", roomId)
                            .putExtra("userId", userId)
                            .putExtra("lesperiodId", lesperiodId)
                            .putExtra("isMiniClass", false)
                            .putExtra("skuId", skuId)
                    )
                    customeDialog?.dismiss()
                }
            }

            override fun onException(e: DWLiveException) {
                runOnUiThread {
                    customeDialog?.dismiss()
                    // Uses the application instance as the toast context and shows the exception's
                    // localized message.
                    ToastUtil.showShort(App.instance, e.localizedMessage)
                }
            }
        })
    }

    /**
     * 登录 CC 回放，成功后进入回放页
     */
    fun loginToCcReplay(
        userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String,
        teacherId: String, lesperiodId: String?, skuId: String, title: String?
    ) {
        customeDialog?.show()
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId
        replayLoginInfo.roomId = roomId
        replayLoginInfo.liveId = liveId
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewerToken
        replayLoginInfo.viewerName = App.instance.user_2?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(replayLoginInfo, object : DWLiveReplayLoginListener() {
            // The lesson id travels as relationId, and examType is fixed at "1" for the replay
            // screen.
            override fun onLogin(templateInfo: TemplateInfo?, viewer: ReplayViewer?) {
                runOnUiThread {
                    startActivity(
                        Intent(this@MySpecialClassDetailActivity, RePlayActivity::class.java)
                            .putExtra("teacherId", teacherId)
                            .putExtra("relationId", lesperiodId)
                            .putExtra("title", title)
                            .putExtra("examType", "1")
                            .putExtra("skuId", skuId)
                    )
                    customeDialog?.dismiss()
                }
            }

            override fun onException(exception: DWLiveException) {
                runOnUiThread {
                    customeDialog?.dismiss()
                    // No toast appears when the exception has no message, but the dialog is closed
                    // regardless.
                    exception.message?.let { toast(it) }
                }
            }
        })
    }

    /**
     * 课件：只打开第一份文档。公开地址直接预览，其余先换成带签名的地址
     */
    fun listLesperiodDocByLesperiodId(lesperiodId: String) {
        RetrofitFactory.getFactory().createService().listLesperiodDocByLesperiodId(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseLesperiodBean>(this) {
                override fun onSuccess(t: CourseLesperiodBean?) {
                    // Only the first document is used. A null or empty data list opens nothing.
                    if (t != null && t.code == 0 && t.data != null && t.data.isNotEmpty()) {
                        val doc = t.data[0]
                        // A null url becomes empty, which fails the prefix check and goes to
                        // wholeUrl.
                        val url = doc.url ?: ""
                        // Links with this fixed prefix open directly with OFFICE_ONE in front. All
                        // other links need a converted address first.
                        if (url.startsWith("https://docs.example")) {
                            startActivity(
                                Intent(this@MySpecialClassDetailActivity, WebsActivity::class.java)
                                    .putExtra("webUrl", ConstantUtils.OFFICE_ONE + url)
                                    .putExtra("title", doc.name ?: "")
                            )
                        } else {
                            // The raw url is sent as the file name parameter, and the document
                            // name is carried along as the title.
                            wholeUrl(url, doc.name ?: "")
                        }
                    } else if (t != null && t.code != 0 && t.message != null) {
                        toast(t.message)
                    }
                }

                // Failures give no toast and no retry view.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun wholeUrl(fileName: String, title: String) {
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(this) {
                override fun onSuccess(t: RespQrCodeBean?) {
                    // Only code 0 with non-null data opens the page, using OFFICE_TWO plus the
                    // returned string. Anything else does nothing.
                    if (t != null && t.code == 0 && t.data != null) {
                        startActivity(
                            Intent(this@MySpecialClassDetailActivity, WebsActivity::class.java)
                                .putExtra("webUrl", ConstantUtils.OFFICE_TWO + t.data)
                                .putExtra("title", title)
                        )
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        // Dismissed here so a dialog left showing by a pending login does not outlive the
        // activity.
        customeDialog?.dismiss()
        super.onDestroy()
    }
}
