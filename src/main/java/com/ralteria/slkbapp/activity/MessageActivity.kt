/*
 * Pages the inbox through listMsgInboxUser and keeps list, the adapter's data, in step with it; it
 * is also the launch point for lessons linked from a message. A page of records goes into success,
 * which replaces or appends it, shows it and reports its ids as read. A tap resolves the message's
 * first link with getLesperiod. The public loginToCc methods show the wait dialog and start a
 * login, passing the lesson details on to the observer or listener named after them. A long-press
 * opens showPopWindow, and deleteMessage removes the item from the list only after the server
 * accepts.
 */
package com.ralteria.slkbapp.activity

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespMessageBean
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_message.*

/**
 * 消息中心：分页列出站内消息（每页 10 条），列出的消息即标为已读；带课程链接（类型 1 公开课、2 班级课）的消息
 * 点击进入那一课时（直播、小班课、回放或录播，见 LesperiodObserver）；长按消息可删除。
 */
class MessageActivity : BaseActivity(), AdapterView.OnItemClickListener {

    // Public and handed to the adapter, which draws the same list; each change here is followed by
    // adapter.refresh.
    var list: MutableList<RespMessageBean.DataBean.RecordsBean> = ArrayList()
    // Wait dialog shown when a lesson login starts; onDestroy dismisses it.
    var customeDialog: CustomWaitDialog? = null
    private var adapter: MessageActivityInitViewAdapter? = null
    // Page last requested: refresh resets it to 1, and each load-more adds 1 before the request is
    // sent.
    var page = 1
    // The delete popup currently created; showPopWindow does nothing while this one is still
    // showing.
    private var popWindow: PopupWindow? = null

    override fun getContentView(): Int {
        return R.layout.activity_message
    }

    override fun initView() {
        setTitle("消息中心")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this, false)
        adapter = MessageActivityInitViewAdapter(this, list, R.layout.item_message, this)
        messageRv.layoutManager = LinearLayoutManager(this)
        messageRv.adapter = adapter
    }

    override fun initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMessageData(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMessageData(RefreshState.LOADMORE)
            }
        })
    }

    override fun initData() {
        getMessageData(RefreshState.REFRESH)
    }

    override fun onClick(v: View?) {
    }

    private fun getMessageData(state: RefreshState) {
        if (state == RefreshState.REFRESH) {
            page = 1
        } else {
            page++
        }
        RetrofitFactory.getFactory().createService().listMsgInboxUser(page.toString(), "10")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageActivityGetMessageDataObserver(this, state, this))
    }

    /** 一页消息到了：刷新时替换、加载更多时追加，并把这一页标为已读 */
    fun success(state: RefreshState, records: List<RespMessageBean.DataBean.RecordsBean>) {
        if (state == RefreshState.REFRESH) {
            list.clear()
            refreshLayout.finishRefresh()
        } else {
            refreshLayout.finishLoadMore()
        }
        // Records are appended after any clear, so a refresh ends with exactly this page and a
        // load-more with every page loaded so far.
        list.addAll(records)
        loadingLayout.showContent()
        adapter?.refresh(list)
        // Every record on the page is reported as read in one request, with null ids dropped: ids
        // a, null and b become "a,b".
        saveMsgInboxUserByIds(records.mapNotNull { it.id }.joinToString(","))
    }

    private fun saveMsgInboxUserByIds(ids: String) {
        // An empty string means there is no id to send, as when the page was empty or every id was
        // null, so no request is made.
        if (ids.isEmpty()) {
            return
        }
        RetrofitFactory.getFactory().createService().saveMsgInboxUserByIds(ids)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    // The outcome of the read report is ignored; the list on screen stays the same
                    // either way.
                    override fun onSuccess(t: RespBaseInfo?) {
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /** 点消息：带课程链接的进入那一课时 */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Returns early on a rapid repeat tap, or when the position lies past the end of list.
        if (ButtonUtils.isFastDoubleClick() || position >= list.size) {
            return
        }
        // Only a message's first link is used; a message without links does nothing.
        val skip = list[position].listMsgSkip?.firstOrNull() ?: return
        // Only links of type "1" or "2" that carry a lesperiodId lead anywhere; all others do
        // nothing.
        if ((skip.type != "1" && skip.type != "2") || skip.lesperiodId.isNullOrEmpty()) {
            return
        }
        RetrofitFactory.getFactory().createService().getLesperiod(skip.lesperiodId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LesperiodObserver(this, skip.skuId ?: "", skip.type == "1", this))
    }

    /** 长按消息：在它上方弹出“删除” */
    fun showPopWindow(view: View, model: RespMessageBean.DataBean.RecordsBean?) {
        // Ignores a null item and any long-press while the popup is still open, so at most one
        // popup is shown.
        if (model == null || (popWindow != null && popWindow!!.isShowing)) {
            return
        }
        val content = LayoutInflater.from(this).inflate(R.layout.pop_message_delete, null)
        popWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A transparent background with outside touches allowed lets a tap elsewhere close the
        // popup, and only the inflated layout is visible.
        popWindow?.setBackgroundDrawable(ColorDrawable(0x0))
        popWindow?.isOutsideTouchable = true
        content.findViewById<View>(R.id.deleteTv).setOnClickListener {
            popWindow?.dismiss()
            deleteMessage(model)
        }
        // The content is measured before showing so that its size is known for the offsets below.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The drop-down anchors at the bottom-left of view. Shifting right by half the width
        // difference centres the popup, and shifting up by the view's height plus its own places
        // it right above. A 1000 by 150 row and a 200 by 80 popup give offsets 400 and -230.
        popWindow?.showAsDropDown(view, (view.width - content.measuredWidth) / 2, -view.height - content.measuredHeight)
    }

    // The item is sent by id, with a missing id sent as an empty string.
    private fun deleteMessage(model: RespMessageBean.DataBean.RecordsBean) {
        RetrofitFactory.getFactory().createService().deleteMsgInboxUserByIds(model.id ?: "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                    override fun onSuccess(t: RespBaseInfo?) {
                        // The item leaves list only after the server confirms with code 0;
                        // removing the last one switches to the empty state.
                        if (t?.code == 0) {
                            list.remove(model)
                            adapter?.refresh(list)
                            if (list.isEmpty()) {
                                loadingLayout.showEmpty()
                            }
                        } else if (t?.message != null) {
                            toast(t.message)
                        }
                    }

                    // onFail does nothing here, so the item stays in the list.
                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    // Asks yunCreateSessionid for a session using the user's nickname (empty when no user is
    // loaded) and App.instance.ccToken. MessageActivityLoginToCcRoomObserver receives the room and
    // lesson details to continue with.
    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
                .yunCreateSessionid("1", App.instance.user_2?.nickname ?: "", App.instance.ccToken, "1", roomId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MessageActivityLoginToCcRoomObserver(this, roomId, userAcount, teacherId, classTitle, lesperiodId, skuId, this))
    }

    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean) {
        customeDialog?.show()
        // The login info carries the room, user, token and nickname, with the nickname empty when
        // no user is loaded. The listener gets the lesson details, including the public and
        // small-class flags.
        val info = LoginInfo()
        info.roomId = roomId
        info.userId = userId
        info.viewerName = App.instance.user_2?.nickname ?: ""
        info.viewerToken = viewerToken
        DWLive.getInstance().startLogin(info, MessageActivityLoginToCcLiveListener(this, teacherId, roomId, userId, lesperiodId, isPublic, isMiniClass, skuId))
    }

    fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String,
                        relationId: String, skuId: String, title: String, isPublic: Boolean, examType: String) {
        customeDialog?.show()
        // Works like loginToCcLive but for a recording: liveId and recordId select it, and the
        // listener also gets relationId, examType and the title.
        val info = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = viewerToken
        info.viewerName = App.instance.user_2?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(info, MessageActivityLoginToCcReplayListener(this, teacherId, isPublic, relationId, examType, title, skuId))
    }

    override fun onDestroy() {
        // The wait dialog and any open popup are dismissed before super.onDestroy, so neither
        // outlives the window they are attached to.
        customeDialog?.dismiss()
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow?.dismiss()
        }
        super.onDestroy()
    }
}
