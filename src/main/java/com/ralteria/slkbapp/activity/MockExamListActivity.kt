/*
 * Shows a paged list of mock exams and runs the network and live-room calls that the list's items
 * trigger. initView builds the list and subscribes to EventBus, and initListener wires
 * pull-to-refresh and load-more to getMockListPage, which tracks the page number and passes each
 * response to MockListObserver. Each other request method runs one Retrofit call or one SDK login
 * and hands its arguments to a dedicated observer or listener that also receives this activity. A
 * MockSubmitEvent reloads the list from page one, and the EventBus registration made in initView
 * is undone in onDestroy.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.entitys.RefreshState
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespMockInfo
import com.ralteria.slkbapp.events.MockSubmitEvent
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_exam_mock_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MockExamListActivity : BaseActivity() {
    /**
     * Assigned in initView; any access before initView runs throws because the property is
     * lateinit.
     */
    lateinit var adapter: BaseRecyclerAdapter<RespMockInfo.DataBean.RecordsBean>

    /**
     * Stays null when the cached font file is missing, so later users of it must allow for null.
     */
    var typeface: Typeface? = null

    var customeDialog: CustomWaitDialog? = null

    /**
     * This same list instance is given to the adapter when it is created.
     */
    var subjectList: MutableList<RespMockInfo.DataBean.RecordsBean> = mutableListOf()


    override fun initView() {
        customeDialog = CustomWaitDialog(this@MockExamListActivity, false)
        // Registration here must be matched by the unregister in onDestroy, or the bus keeps a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this@MockExamListActivity)
        // The font is loaded only when the file already exists in the download directory's
        // SlkbCache folder; nothing here downloads it.
        if (File("${ToolUtils.getDownloadDirectory(App.instance).path}/SlkbCache/pmzd.ttf").exists())
            typeface = Typeface.createFromFile("${ToolUtils.getDownloadDirectory(App.instance).path}/SlkbCache/pmzd.ttf")
        mockListRv.layoutManager= LinearLayoutManager(this@MockExamListActivity)
        adapter = MockExamListAdapter(
            this@MockExamListActivity,
            subjectList,
            R.layout.item_mock_list,
            null
        )
        mockListRv.adapter = adapter
        // The content view is shown at once, before the first page request started in initData has
        // returned.
        loadingLayout.showContent()

    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        //刷新
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh resets paging to page one; load-more asks for the next page.
                getMockListPage(RefreshState.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMockListPage(RefreshState.LOADMORE)
            }
        })

    }

    override fun initData() {
        getMockListPage(RefreshState.REFRESH)

    }

    override fun getContentView(): Int {
        return R.layout.activity_exam_mock_list
    }

    override fun onClick(v: View?) {

        // A null view or any id other than backIv matches no branch and does nothing.
        when(v?.id){
            R.id.backIv ->{
                finish()
            }

        }
    }

    fun wholeUrl(fileName:String,title: String){
        // Requests data for fileName and lets WholeUrlObserver handle the result with the given
        // title.
        RetrofitFactory.getFactory()
            .createService()
            .wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WholeUrlObserver(this@MockExamListActivity,title,this@MockExamListActivity))
    }

    /**
     * 获取历年卷列表
     */
    var mPage = 1
    /**
     * Page size is fixed at "10". REFRESH sets mPage to 1, and any other state adds one before the
     * request, so a refresh followed by two load-mores requests page 3. The counter moves even if
     * that request later fails.
     */
    private fun getMockListPage(state:RefreshState){
        if (state==RefreshState.REFRESH)
            mPage = 1
        else
            mPage++
        RetrofitFactory.getFactory()
            .createService()
            .getMockListPage("10",mPage.toString())
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MockListObserver(this@MockExamListActivity,state,this@MockExamListActivity))
    }
    //获取组卷对应椐试卷文档地址
    fun getLesperiodAndDoc(id:String,position:Int, positionItem: Int){
        // position and positionItem are passed unchanged to LesperiodAndDocObserver.
        RetrofitFactory.getFactory()
            .createService()
            .getLesperiodAndDoc(id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LesperiodAndDocObserver(this@MockExamListActivity,position, positionItem,this@MockExamListActivity))
    }
    /*获取云克讲次直播&回放&讲次详情*/
    fun getLesperiod(id:String,mockExamId: String){
        // The wait dialog is shown before the request starts.
        customeDialog?.show()
        RetrofitFactory.getFactory()
            .createService()
            .getLesperiod(id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MockListLesperiodObserver(this@MockExamListActivity,id,mockExamId,this@MockExamListActivity))
    }
    /*登录直播间*/
    fun loginToCcRoom(roomId:String,userAcount:String,teacherId: String,
                      lesperiodId: String,classTitle: String,id:String,mockExamId: String){
        customeDialog?.show()
        // The display name falls back to an empty string when there is no user or nickname; roomId
        // and the other arguments are passed through to RoomLoginObserver for the next step.
        RetrofitFactory.getFactory()
            .createService()
            .yunCreateSessionid("1", App.instance.user_2?.nickname?: "",App.instance.ccToken,"1",roomId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RoomLoginObserver(this@MockExamListActivity,roomId,userAcount,id,mockExamId,
                teacherId,classTitle,lesperiodId,this@MockExamListActivity))
    }
    //登录直播间
    fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String,
                      lesperiodId: String, isMiniClass:Boolean,id:String,mockExamId: String){
        // Fills the SDK login details and starts the live login; LiveLoginListener receives the
        // ids so it can act once login finishes.
        val info = LoginInfo()
        info.roomId = roomId// 直播间 Id
        info.userId = userId// 用户 userId
        info.viewerName = App.instance.user_2?.nickname?: ""// 用户名称
        info.viewerToken = viewerToken// 用户验证码
        DWLive.getInstance().startLogin(info, LiveLoginListener(this@MockExamListActivity,id,mockExamId,
            teacherId,roomId,userId,lesperiodId,isMiniClass))
    }
    //登录回放
        fun loginToCcReplay(userId:String,roomId: String, liveId: String, recordId: String, viewerToken: String,
                            teacherId:String,relationId:String,title:String,examType:String,id:String,mockExamId:String) {
        // Same pattern as the live login, but it uses the replay SDK and also needs liveId and
        // recordId.
        val info = ReplayLoginInfo()
        info.userId = userId// 用户 Id
        info.roomId = roomId// 用户所属帐号中的房间 Id
        info.liveId = liveId// 直播 Id
        info.recordId = recordId// 录制 Id
        info.viewerToken = viewerToken// 用户验证码
        info.viewerName = App.instance.user_2?.nickname?: ""// 用户名称
        // 执行登录回放操作
        DWLiveReplay.getInstance().startLogin(info, ReplayLoginListener(this@MockExamListActivity,
            id,mockExamId,teacherId,relationId,title,examType))
    }
    /**
     * Sends the record, and both callbacks are empty, so success and failure are both ignored.
     */
    fun submitUserLespriodRecord(lesperiodId: String,mockExamId: String){
        RetrofitFactory.getFactory()
            .createService()
            .submitUserLespriodRecord(lesperiodId,mockExamId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<RespBaseInfo>(this@MockExamListActivity){
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(t: RespBaseInfo?) {
                }
                })
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@MockExamListActivity)
    }
    /**
     * Runs on the main thread and reloads the list from page one whenever a MockSubmitEvent is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMockSubmitEvent(event: MockSubmitEvent) {
        getMockListPage(RefreshState.REFRESH)
    }
}
