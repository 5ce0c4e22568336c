/*
 * Shows the user's paged watch history and, when an entry is tapped, checks access and opens the
 * matching player. initData and the refresh layout's listeners drive getList, which fetches pages
 * of ten records into the shared list and redraws the adapter. A tap runs onItemClick, then
 * isStudySku, then getLesperiod, and each step starts the next only after its own request
 * succeeds. getLesperiod uses the lesson's type and status to choose between a recorded-video
 * screen, a live login, an interactive room join and a replay login. The three login methods share
 * customeDialog: each shows it before its request and dismisses it on success or failure, and
 * onDestroy dismisses it too.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.AdapterView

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
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.CcSessionBean
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespCourseLesperiodBean
import com.ralteria.slkbapp.entitys.RespRecordBean
import com.ralteria.slkbapp.entitys.RespStudyBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.decoration.LinearTopDividerDecoration
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.smartRefreshLayout.SmartRefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer as ReplayViewer

/**
 * Acts as its own item click listener. onItemClick reads the tapped record from list by position,
 * so list is the data the tap is resolved against.
 */
class ViewRecordActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Built in initView over list. getList calls refresh(list) after every response, whether it
     * succeeded or failed.
     */
    private var adapter: BaseRecyclerAdapter<RespRecordBean.DataBean.RecordsBean>? = null
    /**
     * Backing data for both the adapter and onItemClick. A refresh clears it before adding the new
     * records, and a load-more appends to it.
     */
    private var list: MutableList<RespRecordBean.DataBean.RecordsBean>? = ArrayList()
    /**
     * Page number sent to the server, starting at 1. getList sets it before each request, and
     * onFail steps it back after a failed load-more.
     */
    private var mPage = 1

    override fun initView() {
        setTitle("观看记录")
        isVisibleBack(true, 0, this)
        // Created once here and shared by loginToCcRoom, loginToCcLive and loginToCcReplay.
        customeDialog = CustomWaitDialog(this, false)
        findViewById<RecyclerView>(R.id.viewRecordRv).layoutManager = LinearLayoutManager(this)
        // Each item gets a top divider of 10 dp, converted to pixels for this screen.
        findViewById<RecyclerView>(R.id.viewRecordRv).addItemDecoration(
            LinearTopDividerDecoration(
                ToolUtils.dip2px(this, 10f)
            )
        )
        // Binds the course name, the lesson name and the last watched position of each record.
        // Null names are shown as empty text.
        adapter = object :
            BaseRecyclerAdapter<RespRecordBean.DataBean.RecordsBean>(list, R.layout.item_view_record, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespRecordBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.tvTitle, model?.skuName ?: "")
                holder?.text(R.id.tvName, model?.lesperiodName ?: "")
                // Shows the prefix alone when videoCoordinate is null or empty. Otherwise the
                // value is parsed as a Long and formatted by ToolUtils.getHMS.
                holder?.text(
                    R.id.tvTime,
                    "观看至" + if (model?.videoCoordinate != null && model?.videoCoordinate!!.length > 0) ToolUtils.getHMS(
                        model?.videoCoordinate!!.toLong()
                    ) else ""
                )
            }
        }
        findViewById<RecyclerView>(R.id.viewRecordRv)?.adapter = adapter
        // The content state is shown before any data arrives. getList switches to the empty state
        // only when a refresh returns no records or fails.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
        // Pull to refresh restarts at page 1, and reaching the end of the list asks for the next
        // page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList(RefreshState.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getList(RefreshState.REFRESH)
            }

        })
    }

    override fun initData() {
        // The first load uses REFRESH, so mPage starts at 1 and the empty view can appear if
        // nothing comes back.
        getList(RefreshState.REFRESH)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                // The analytics event is sent before the screen closes.
                MobclickAgent.onEvent(this, "event183")
                finish()
            }
            else -> {
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Logs the record's name and lesson id before the double-click check. Every tap is
        // therefore logged, including taps that the check then ignores.
        val params = HashMap<String, String>()
        params["name"] = list!![position].skuName
        params["mid"] = list!![position].lesperiodId ?: ""
        MobclickAgent.onEvent(this, "event184", params)

        if (!ButtonUtils.isFastDoubleClick()) {
            // A record without a lesson id cannot be opened, so a toast is shown instead.
            // Otherwise the saved position videoCoordinate is passed on as progress, or "0" when
            // it is null.
            if (list!![position].lesperiodId == null) {
                ToastUtil.showShort(this, "该课时不存在")
            } else {
                isStudySku(list!![position].lesperiodId, list!![position].skuId, if (list!![position].videoCoordinate != null) list!![position].videoCoordinate else "0")
            }
        }
    }

    /**
     * Loads one page of watch records and updates the list, the status view and the refresh layout
     * for the given state.
     */
    private fun getList(state: RefreshState) {
        // Example: after pages 1 and 2 have loaded, a load-more raises mPage to 3. If that call
        // fails, onFail lowers it back to 2. A pull to refresh resets it to 1.
        if (state == RefreshState.REFRESH) {
            mPage = 1
        } else {
            mPage++
        }
        // Asks for a page size of 10 at the current mPage. The request runs on the IO scheduler
        // and its callbacks run on the main thread.
        RetrofitFactory.getFactory().createService().getListPage("10", mPage.toString()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespRecordBean>(this) {

                    override fun onSuccess(me: RespRecordBean?) {
                        // Records are used only when code is 0 and the records list is non-empty.
                        // A refresh replaces the old records, and a load-more appends the new
                        // ones.
                        if (me != null && me.code == 0 && me.data != null && me.data.records != null && me.data.records.isNotEmpty()) {
                            if (state == RefreshState.REFRESH) {
                                list?.clear()
                            }
                            list?.addAll(me.data.records)
                            findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }else{
                            // An empty or unusable reply shows the empty state only on refresh. On
                            // load-more, the records already shown stay visible.
                            if (state == RefreshState.REFRESH) {
                                findViewById<MultipleStatusView>(R.id.loadingLayout)
                                    .showEmpty("暂无观看记录", null, R.drawable.icon_empty_record)
                            }
                        }
                        // Ends whichever spinner started the request. A load-more that returns no
                        // records marks the end of data, so the layout stops asking for more. A
                        // null reply or null data only ends the load-more.
                        if (state == RefreshState.REFRESH) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else if (me != null && me.data != null) {
                            if (me.data.records != null && !me.data.records.isEmpty())
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            else
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        adapter?.refresh(list)
                    }


                    // The REFRESH state replaces the list view with the empty state. LOADMORE
                    // keeps the current records.
                    override fun onFail(e: ApiException?) {
                        if (state == RefreshState.REFRESH) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            findViewById<MultipleStatusView>(R.id.loadingLayout)
                                .showEmpty("暂无观看记录", null, R.drawable.icon_empty_record)
                        } else {
                            // The failed page is taken back, so the next load-more asks for the
                            // same page again instead of skipping it.
                            mPage--
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        // Redraws with whatever list holds, which is unchanged by a failure.
                        adapter?.refresh(list)
                    }
                })
    }

    /**
     * Shown by the login methods and dismissed by their callbacks and by onDestroy.
     */
    private var customeDialog: CustomWaitDialog? = null
    /**
     * Checks whether the user may still study the course skuId before looking up the lesson. id
     * and progress are only passed through to getLesperiod.
     */
    private fun isStudySku(id: String?, skuId: String?, progress: String?) {
        RetrofitFactory.getFactory().createService().isStudySku(skuId).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespStudyBean>(this) {
                    override fun onSuccess(t: RespStudyBean?) {
                        if (t != null && t.code == 0) {
                            // A true isData lets the lesson lookup go ahead. False shows the
                            // class-expired toast and stops.
                            if (t.isData()) {
                                getLesperiod(id, skuId, progress)
                            } else {
                                toast("班级已过期，有问题请联系管理员哟~")
                            }
                        } else {
                            // A non-zero code shows the server's message when there is one. A null
                            // reply and a failed request show nothing.
                            if (t != null && t.message != null) {
                                ToastUtil.showShort(this@ViewRecordActivity, t?.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * Fetches the lesson and chooses where to send the user from its type, its status and, for
     * some statuses, its start time.
     */
    private fun getLesperiod(lesperiodId: String?, skuId: String?, progress: String?) {
        RetrofitFactory.getFactory().createService()
            .getLesperiod(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespCourseLesperiodBean>(this) {
                override fun onSuccess(t: RespCourseLesperiodBean?) {
                    if (t != null && t.code == 0 && t.getData()!=null) {
                        // Any type other than 1, 4, 5 and 6 ends here. Of these types, only type 2
                        // opens a player, and the others do nothing.
                        if (!(t.getData()?.type=="1"||t.getData()?.type == "5" || t.getData()?.type == "4"||t.getData()?.type=="6")) {
                            // 类型 2：按清晰度整理播放地址后进入录播回放
                            if (t.data?.type == "2") {
                                // Collects only the non-empty URLs, always in the order 标清, 高清,
                                // 原画. Example: with only urlVideoHd set, the list holds one entry
                                // titled 高清.
                                val qualityList = ArrayList<QualityBean>()
                                if (t.data?.urlVideoBd != null && t.data?.urlVideoBd!!.length > 0) {
                                    val bean = QualityBean()
                                    bean.url = t.data?.urlVideoBd
                                    bean.title = "标清"
                                    qualityList.add(bean)
                                }
                                if (t.data?.urlVideoHd != null && t.data?.urlVideoHd!!.length > 0) {
                                    val bean = QualityBean()
                                    bean.url = t.data?.urlVideoHd
                                    bean.title = "高清"
                                    qualityList.add(bean)
                                }
                                if (t.data?.urlVideoSource != null && t.data?.urlVideoSource!!.length > 0) {
                                    val bean = QualityBean()
                                    bean.url = t.data?.urlVideoSource
                                    bean.title = "原画"
                                    qualityList.add(bean)
                                }
                                // With no usable URL nothing is opened. The list is passed as a
                                // Serializable extra together with the lesson id, the name and
                                // skuId.
                                if (qualityList.isNotEmpty()) {
                                    startActivity(
                                        Intent(
                                            this@ViewRecordActivity,
                                            RePlayRecordingActivity::class.java
                                        ).putExtra("url", qualityList as Serializable)
                                            .putExtra("relationId", t.data?.id)
                                            .putExtra("examType", "1")
                                            .putExtra("title", t.data?.name)
                                            .putExtra("skuId", skuId)
                                    )
                                }
                            }
                            return
                        }
                        // For the allowed types, status decides the path. Status 20 goes straight
                        // to the live entry, 30 only shows a toast, and 40 logs into the replay.
                        // Any other status falls through to the start-time check below.
                        when (t?.data?.status) {
                            "20" -> {
                                // Room and user ids come from the query parameters of
                                // urlLiveStudent. A missing parameter becomes an empty string.
                                val urlList = Uri.parse(t?.data?.urlLiveStudent)
                                // Types 1 and 5 open the live player with isMiniClass false. Types
                                // 4 and 6 join the interactive room when role is 1, and otherwise
                                // open the live player with isMiniClass true.
                                when (t?.data?.type) {
                                    "1",
                                    "5" -> loginToCcLive(
                                        urlList.getQueryParameter("roomid") ?: "",
                                        urlList.getQueryParameter("userid") ?: "",
                                        App.getInstance().ccToken ?: "",
                                        if (t?.data?.teacherId != null) t?.data?.teacherId!! else "",
                                        t?.data?.id,
                                        skuId, false
                                    )
                                    "4",
                                    "6" -> if (t?.data?.role.equals("1")) {
                                        loginToCcRoom(
                                            urlList.getQueryParameter("roomid") ?: "",
                                            urlList.getQueryParameter("userid") ?: "",
                                            if (t?.data?.teacherId != null) t?.data?.teacherId!! else "",
                                            t?.data?.id,
                                            t?.data?.name,
                                            skuId
                                        )
                                    } else {
                                        loginToCcLive(
                                            urlList.getQueryParameter("roomid") ?: "",
                                            urlList.getQueryParameter("userid") ?: "",
                                            App.getInstance().ccToken ?: "",
                                            if (t?.data?.teacherId != null) t?.data?.teacherId!! else "",
                                            t?.data?.id,
                                            skuId, true
                                        )
                                    }
                                    else -> {

                                    }
                                }
                                return
                            }
                            "30" -> {
                                ToastUtil.showShort(this@ViewRecordActivity, "回放生成中,请稍后重试")
                                return
                            }
                            "40" -> {
                                // The replay needs urlLivePlayback, whose userid, roomid, liveid
                                // and recordid query parameters feed the replay login. Without
                                // that URL, the same try-later toast as status 30 is shown.
                                if (t?.data?.urlLivePlayback != null && t?.data?.urlLivePlayback!!.length > 0) {
                                    val url = Uri.parse(t?.data?.urlLivePlayback)

                                    // The examType passed on is "1" for types 1 and 5 and "2" for
                                    // types 4 and 6.
                                    loginToCcReplay(
                                        url.getQueryParameter("userid") ?: "",
                                        url.getQueryParameter("roomid") ?: "",
                                        url.getQueryParameter("liveid") ?: "",
                                        url.getQueryParameter("recordid") ?: "",
                                        App.getInstance().ccToken ?: "",
                                        if (t?.data?.teacherId != null) t?.data?.teacherId!! else "",
                                        t?.data?.id, skuId,
                                        progress,
                                        t?.data?.name, if (t?.data?.type == "1" || t?.data?.type == "5") "1" else "2"
                                    )
                                } else {
                                    ToastUtil.showShort(this@ViewRecordActivity, "回放生成中,请稍后重试")
                                }
                                return
                            }
                        }
                        // 其余状态：开课前 10 分钟起允许进入直播
                        val formatter =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // The app clock from App.getInstance().time is formatted and parsed back
                        // with the same pattern. This drops its milliseconds, so it is compared
                        // with beginDate in whole seconds.
                        val dateString =
                            formatter.format(Date(App.getInstance().time))
                        val resTime = formatter.parse(dateString)
                        val beginTime = formatter.parse(t?.data?.beginDate)
                        // Entry opens ten minutes before the start. Example: a beginDate of
                        // 10:00:00 admits a tap at 09:50:00, since 09:50:00 plus 600000 ms equals
                        // 10:00:00. A tap at 09:49:59 is refused with the not-started toast.
                        if (resTime.time + 10 * 60 * 1000 >= beginTime.time) {
                            val urlList = Uri.parse(t?.data?.urlLiveStudent)
                            // The same choice of entry as for status 20.
                            when (t?.data?.type) {
                                "1",
                                "5" -> loginToCcLive(
                                    urlList.getQueryParameter("roomid") ?: "",
                                    urlList.getQueryParameter("userid") ?: "",
                                    App.getInstance().ccToken ?: "",
                                    if (t?.data?.teacherId != null) t?.data?.teacherId!! else "",
                                    t?.data?.id,
                                    skuId, false
                                )
                                "4",
                                "6" -> if (t?.data?.role.equals("1")) {
                                    loginToCcRoom(
                                        urlList.getQueryParameter("roomid") ?: "",
                                        urlList.getQueryParameter("userid") ?: "",
                                        if (t?.data?.teacherId != null) t?.data?.teacherId!! else "",
                                        t?.data?.id,
                                        t?.data?.name,
                                        skuId
                                    )
                                } else {
                                    loginToCcLive(
                                        urlList.getQueryParameter("roomid") ?: "",
                                        urlList.getQueryParameter("userid") ?: "",
                                        App.getInstance().ccToken ?: "",
                                        if (t?.data?.teacherId != null) t?.data?.teacherId!! else "",
                                        t?.data?.id,
                                        skuId, true
                                    )
                                }
                                else -> {

                                }
                            }
                        } else {
                            ToastUtil.showShort(this@ViewRecordActivity, "老师还未开课，请等待")
                        }
                    }
                }

                // A failed lesson request leaves the screen as it is, with no message.
                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * The wait dialog is shown here. It is dismissed after the room is joined, when the join
     * fails, or when the session request fails or returns no usable session.
     */
    fun loginToCcRoom(roomId: String?, userAcount: String?, teacherId: String?, lesperiodId: String?, classTitle: String?, skuId: String?) {
        customeDialog?.show()
        val token = App.getInstance().ccToken
        // Requests a session id for roomId, sending the user's nickname (empty when there is no
        // user) and the stored token.
        RetrofitFactory.getFactory().createService().yunCreateSessionid("1", App.getInstance().user_2?.nickname
                ?: "", token, "1", roomId).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<CcSessionBean>(this) {
                override fun onSuccess(t: CcSessionBean?) {
                    // The session id from the server is required for the join. Without code 0 and
                    // data, the dialog is dismissed.
                    if (t != null && t.code == 0 && t.data != null) {
                        runOnUiThread {
                            // Joins with the server's session id. On success, ClassRoomActivity
                            // opens with the teacher id, title, lesson id and sku id. On failure,
                            // the SDK's message is shown when it is not null.
                            CCAtlasClient.getInstance()?.join(roomId, t.data.sessionid, userAcount, "HB", false, object : CCAtlasCallBack<CCInteractBean> {
                                override fun onSuccess(bean: CCInteractBean?) {

                                    startActivity(
                                        Intent(
                                            this@ViewRecordActivity,
                                            ClassRoomActivity::class.java
                                        ).putExtra(
                                            "teacherId",
                                            teacherId
                                        ).putExtra("classTitle", classTitle)
                                            .putExtra("lesperiodId", lesperiodId).putExtra("skuId", skuId)
                                    )
                                    customeDialog?.dismiss()

                                }

                                override fun onFailure(p0: Int, p1: String?) {
                                    customeDialog?.dismiss()
                                    p1?.let { toast(p1) }
                                }
                            })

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

    /**
     * Logs into the live room with the given room, user and viewer token, then opens LiveActivity.
     * isMiniClass is only forwarded to that screen.
     */
    private fun loginToCcLive(roomId: String?, userId: String?, viewerToken: String?, teacherId: String?, lesperiodId: String?, skuId: String?, isMiniClass: Boolean) {
        customeDialog?.show()
        val info = LoginInfo()

        // 指定房间id
        info.roomId = roomId
        // 指定用户id
        info.userId = userId
        // A missing user gives an empty viewer name instead of null.
        info.viewerName = App.getInstance().user_2?.nickname ?: ""

        // 观看码
        info.viewerToken = viewerToken

        // LiveActivity is started from onLogin with the room, user, teacher, lesson and sku ids
        // plus isMiniClass. The dialog is dismissed after the start.
        DWLive.getInstance().startLogin(info, object : DWLiveLoginListener {
            override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?, roomInfo: RoomInfo?, publish: PublishInfo?) {
                startActivity(
                    Intent(
                        this@ViewRecordActivity,
                        LiveActivity::class.java
                    ).putExtra("teacherId", teacherId)
                        .putExtra(
                            "roomId",
                            roomId
                        )
                        .putExtra("userId", userId)
                        .putExtra("lesperiodId", lesperiodId)
                        .putExtra(
                            "isMiniClass",
                            isMiniClass
                        ).putExtra("skuId", skuId)
                )
                customeDialog?.dismiss()

            }

            // Posts to the UI thread before dismissing the dialog and showing the exception's
            // message.
            override fun onException(e: DWLiveException) {
                runOnUiThread {
                    // 异常处理
                    customeDialog?.dismiss()
                    ToastUtil.showShort(App.getInstance(), e.localizedMessage)
                }
            }
        })
    }

    /**
     * Logs into a replay with the ids parsed from urlLivePlayback and the stored token, then opens
     * RePlayActivity.
     */
    private fun loginToCcReplay(userId: String?, roomId: String?, liveId: String?, recordId: String?, viewerToken: String?, teacherId: String?, lesperiodId: String?, skuId: String?, progress: String?, classTitle: String?, examType: String?) {
        customeDialog?.show()

        // 设置信息实体
        val info = ReplayLoginInfo()

        // 必要参数
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId

        info.viewerToken = viewerToken
        info.viewerName = App.getInstance().user_2?.nickname ?: ""
        // A failed replay login only dismisses the dialog and prints the stack trace. Unlike
        // loginToCcLive, it shows no toast.
        DWLiveReplay.getInstance().startLogin(info, object : DWLiveReplayLoginListener() {
            override fun onException(exception: DWLiveException) {
                runOnUiThread {
                    customeDialog?.dismiss()
                    exception.printStackTrace()
                }
            }

            // RePlayActivity receives the lesson id as relationId, along with the examType chosen
            // in getLesperiod.
            override fun onLogin(templateInfo: TemplateInfo?, viewer: ReplayViewer?) {
                runOnUiThread {

                    // 回放登录成功，即可启动回放页面
                    startActivity(
                        Intent(
                            this@ViewRecordActivity,
                            RePlayActivity::class.java
                        )
                            .putExtra("teacherId", teacherId)
                            .putExtra("relationId", lesperiodId)
                            .putExtra("examType", examType)
                            .putExtra("title", classTitle).putExtra("skuId", skuId)
                    )
                    customeDialog?.dismiss()

                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the shared dialog so it does not stay attached after the activity is gone, for
        // example when a login is still pending.
        customeDialog?.dismiss()
    }

    override fun getContentView() = R.layout.activity_view_record

}
