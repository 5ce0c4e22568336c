/*
 * Shows a list of live courses passed in through the launching intent and, when the user taps one,
 * signs into the matching live service and opens the screen for that course. The course list
 * arrives in the "alertList" extra, and it is reloaded whenever a new intent reaches the running
 * activity. A tap checks the course start time against App.instance.time, then picks a route from
 * the course type and role. One route logs in to DWLive and opens LiveActivity. The other fetches
 * a session id over HTTP, joins a CCAtlasClient room and opens ClassRoomActivity. A waiting dialog
 * stays up from the start of a login until it succeeds or fails, and a successful login finishes
 * this activity.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.entitys.RespTodayCourseBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.ApiService
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.pop_alert_course.*

import java.text.SimpleDateFormat

class AlertActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Built in initView, so initData and onNewIntent depend on initView having run first; it binds
     * alertList itself rather than a copy.
     */
    private lateinit var alertAdapter: BaseRecyclerAdapter<RespTodayCourseBean.DataBean>
    var customeDialog: CustomWaitDialog? = null

    /**
     * Always refilled in place with clear plus addAll, so the list instance the adapter was built
     * with never changes and positions from onItemClick index straight into it.
     */
    private val alertList = arrayListOf<RespTodayCourseBean.DataBean>()

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_20000000)?.init()
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this, false)

        // The activity is passed to the adapter together with the list and the item layout; every
        // row gets the same fixed live-status label whatever the course data says.
        alertAdapter = object : BaseRecyclerAdapter<RespTodayCourseBean.DataBean>(alertList, R.layout.item_main_today_course, this@AlertActivity) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespTodayCourseBean.DataBean?, position: Int) {
                // A null beginDate or name shows an empty string instead of failing.
                holder?.text(R.id.startTimeTv, if (model?.beginDate != null) ToolUtils.dateToHm(model?.beginDate) else "")
                holder?.text(R.id.courseTitleTv, if (model?.name != null) model.name else "")
                holder?.text(R.id.tvLiveState, "直播中")
            }

        }

        alertRl.layoutManager = LinearLayoutManager(this)
        alertRl.adapter = alertAdapter
    }

    override fun initListener() {
        closeIv.setOnClickListener(this)
    }

    /**
     * Every route out of here reads the tapped course from alertList[position] and passes its ids
     * to one of the two login helpers; a fast second tap is dropped by ButtonUtils.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        if (ButtonUtils.isFastDoubleClick()) return
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // beginDate must match the "yyyy-MM-dd HH:mm:ss" pattern, otherwise parse throws. Example:
        // a course at 10:00:00 can be entered at 09:51, because 09:51 plus 10 min is 10:01 and
        // that is at or after 10:00. At 09:49 the sum is 09:59, so the wait toast is shown.
        val date = formatter.parse(alertList[position]?.beginDate)

        // entry opens up to ten minutes before the course begins
        if (App.instance.time + 10 * 60 * 1000L >= date.time) {
            // roomid and userid come from the query string of urlLiveStudent, and a missing
            // parameter becomes an empty string rather than stopping the login.
            val parseUrl = Uri.parse(alertList[position]?.urlLiveStudent)
            // Types "1" and "5" use the DWLive route with isMiniClass false; types "4" and "6"
            // branch again on role. Any other type does nothing, and no toast is shown.
            if (alertList[position]?.type == "1" || alertList[position]?.type == "5") {
                val roomId = parseUrl.getQueryParameter("roomid")
                        ?: ""
                val userId = parseUrl.getQueryParameter("userid")
                        ?: ""
                val appToken = App.instance.ccToken ?: ""
                val teacherId = alertList[position].teacherId ?: ""
                val lesperiodId = alertList[position].id
                val skuId = alertList[position].skuId
                loginToCcLive(roomId, userId, appToken, teacherId, lesperiodId, skuId, false)
            } else if (alertList[position]?.type == "4" || alertList[position]?.type == "6") {
                // Role "1" joins the interactive room. Any other role uses the DWLive route with
                // isMiniClass true.
                if (alertList[position]?.role == "1") {
                    val roomId = parseUrl.getQueryParameter("roomid")
                            ?: ""
                    val userId = parseUrl.getQueryParameter("userid")
                            ?: ""
                    val teacherId = alertList[position].teacherId ?: ""
                    val lesperiodId = alertList[position].id
                    val classTitle = alertList[position].name
                    val skuId = alertList[position].skuId
                    loginToCcRoom(roomId, userId, teacherId, lesperiodId, classTitle, skuId)
                } else {
                    val roomId = parseUrl.getQueryParameter("roomid")
                            ?: ""
                    val userId = parseUrl.getQueryParameter("userid")
                            ?: ""
                    val appToken = App.instance.ccToken ?: ""
                    val teacherId = alertList[position].teacherId ?: ""
                    val lesperiodId = alertList[position].id
                    val skuId = alertList[position].skuId
                    loginToCcLive(roomId, userId, appToken, teacherId, lesperiodId, skuId, true)
                }
            }
        } else {
            ToastUtil.showShort(this, "老师还未开课，请等待")
        }
    }

    override fun initData() {
        if (intent.hasExtra("alertList")) {
            alertList.clear()
            // The extra replaces the whole list, and refresh redraws the rows from it.
            alertList.addAll(intent.getParcelableArrayListExtra("alertList"))
            alertAdapter.refresh(alertList)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles a new alert list that reaches the running activity. Old rows are dropped, not
        // merged with the new ones.
        if (intent != null && intent.hasExtra("alertList")) {
            alertList.clear()
            alertList.addAll(intent.getParcelableArrayListExtra("alertList"))
            alertAdapter.refresh(alertList)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> finish()
        }
    }

    /**
     * Back only closes this screen, the same as the close icon.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun getContentView(): Int {
        return R.layout.pop_alert_course
    }

    /**
     * Puts the nickname of user_2 (or an empty string) and the passed token into a LoginInfo. On a
     * successful DWLive login it forwards the course ids and isMiniClass to LiveActivity, then
     * finishes this activity.
     */
    private fun loginToCcLive(roomId: String,
                              userId: String,
                              appToken: String,
                              teacherId: String,
                              lesperiodId: String,
                              skuId: String,
                              isMiniClass: Boolean) {
        customeDialog?.show()

        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName = App.instance.user_2?.nickname ?: ""
        loginInfo.viewerToken = appToken

        DWLive.getInstance().startLogin(loginInfo, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
                startActivity(Intent(this@AlertActivity, LiveActivity::class.java)
                        .putExtra("teacherId", teacherId)
                        .putExtra("roomId", roomId)
                        .putExtra("userId", userId)
                        .putExtra("lesperiodId", lesperiodId)
                        .putExtra("isMiniClass", isMiniClass)
                        .putExtra("skuId", skuId))
                customeDialog?.dismiss()
                finish()
            }

            override fun onException(e: DWLiveException) {
                // The error path posts to the UI thread before touching the dialog and toast, and
                // the alert stays open.
                runOnUiThread {
                    customeDialog?.dismiss()
                    ToastUtil.showShort(App.instance, e.localizedMessage)
                }
            }
        })
    }

    /**
     * Works in two steps. First, yunCreateSessionid is requested on the io scheduler, with the
     * result observed on the main thread. bindToLifecycle ties the subscription to this activity.
     * Second, the returned sessionid is used to join the CCAtlasClient room.
     */
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        customeDialog?.show()
        val apiService = RetrofitFactory.getFactory().createService<ApiService>()
        val nickname = App.instance.user_2?.nickname ?: ""
        apiService.yunCreateSessionid("1", nickname,
                App.instance.ccToken,
                "1",
                roomId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CcSessionBean>(this@AlertActivity) {
                    override fun onSuccess(t: CcSessionBean?) {
                        // A session id is used only when code is 0 and data is present. Any other
                        // reply just closes the dialog, and no message is shown.
                        if (t != null && t.code == 0 && t.data != null) {
                            runOnUiThread {
                                val ccAtlasClient = CCAtlasClient.getInstance()
                                // userAcount is passed here as the user identity for the join; on
                                // success the course ids and title go to ClassRoomActivity.
                                ccAtlasClient.join(roomId, t.data.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
                                    override fun onSuccess(integer: CCInteractBean?) {
                                        startActivity(Intent(this@AlertActivity, ClassRoomActivity::class.java)
                                                .putExtra("teacherId", teacherId)
                                                .putExtra("classTitle", classTitle)
                                                .putExtra("lesperiodId", lesperiodId)
                                                .putExtra("skuId", skuId))
                                        customeDialog?.dismiss()
                                        finish()
                                    }

                                    // A failed join closes the waiting dialog and shows the error, and
                                    // the alert stays open so another item can be tried.
                                    override fun onFailure(errCode: Int, errMsg: String?) {
                                        customeDialog?.dismiss()
                                        ToastUtil.showShort(this@AlertActivity, errMsg ?: errCode.toString())
                                    }

                                })
                            }

                        } else {
                            customeDialog?.dismiss()
                        }
                    }

                    // A failed request also just closes the dialog; this override itself shows no
                    // message.
                    override fun onFail(e: ApiException?) {
                        customeDialog?.dismiss()
                    }

                })
    }

    /**
     * Dismisses the dialog in case a login is still pending when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        customeDialog?.dismiss()
    }

}
