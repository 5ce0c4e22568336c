package com.ralteria.slkbapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import vellador.zhixing.com.vellador.utils.SPUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.menciusedu.MqsApp.entity.MainOrderPopBean
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.BeanManinGift
import com.ralteria.slkbapp.entitys.CoursePopList
import com.ralteria.slkbapp.entitys.MockBean
import com.ralteria.slkbapp.entitys.MockSubjectBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date

class MainFragment : BaseFragment(), AdapterView.OnItemClickListener {

    internal var customeDialog: CustomWaitDialog? = null
    /**
     * This index and popList are reset together in getUserPopList.
     */
    private var popPositionIndex =0

    private var popList : MutableList<CoursePopList.DataBean> = mutableListOf()


    private var mockId = ""

    /**
     * 获取弹框列表
     */
    private fun getUserPopList(){
        // Both are reset before the request so a repeated call neither appends to old entries nor
        // keeps an index into a list that has just been cleared.
        popList.clear()
        popPositionIndex = 0
        val service = RetrofitFactory.factory.createService()
        // bindToLifecycle ends the subscription with the fragment's lifecycle. The activity!!
        // calls in the callbacks depend on that to avoid running after detach.
        service.popList.compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object: BaseObserver<CoursePopList>(activity) {
                override fun onSuccess(t: CoursePopList?) {
                    if (t != null && t.code === 0 && t.data != null && t.data.isNotEmpty() && t.data[0] != null) {
                         popList.addAll(t.data)
                        // Stores today's date under "userPopList" once the list is non-empty.
                        // getUserNotPayActivityTailList compares it with today's date, so this
                        // request runs at most once a day after a successful fetch.
                        SPUtils.setStringPreferences(activity!!, "jswApp", "userPopList", ToolUtils.getTodayDay())
                        showPopList()
                    }else{
                        // An empty or unusable response does not store the date, so the list is
                        // asked for again on the next check.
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
        customeDialog?.show()
        RetrofitFactory.factory.createService().getLesperiod(lesperiod_id)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(GetLesperiodObserver(this, skuId, isPublic, activity))
    }

    fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String, skuId: String) {
        customeDialog?.show()
        // The nickname falls back to an empty string when user_2 is null, so the request is still
        // sent.
        RetrofitFactory.getFactory().createService().yunCreateSessionid(
                "1", App.instance.user_2?.nickname
                ?: "", App.instance.ccToken, "1", roomId)
                .compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(LoginToCcRoomObserver(this, roomId, userAcount, teacherId, classTitle, lesperiodId, skuId, activity))
    }

    internal fun loginToCcLive(roomId: String, userId: String, viewerToken: String, teacherId: String, lesperiodId: String, skuId: String, isPublic: Boolean, isMiniClass: Boolean) {
        val info = LoginInfo()
        info.roomId = roomId
        info.userId = userId
        // Same empty-name fallback as the session request, so the login info never gets a null
        // viewer name.
        info.viewerName = App.instance.user_2?.nickname ?: ""
        info.viewerToken = viewerToken
        DWLive.getInstance().startLogin(info, LoginToCcLiveListener(this, teacherId, roomId, userId, lesperiodId, isMiniClass, isPublic, skuId))
    }

    internal fun loginToCcReplay(userId: String, roomId: String, liveId: String, recordId: String, viewerToken: String, teacherId: String, relationId: String, skuId: String, title: String, isPublic: Boolean, examType: String) {
        val info = ReplayLoginInfo()
        info.userId = userId
        info.roomId = roomId
        info.liveId = liveId
        info.recordId = recordId
        info.viewerToken = viewerToken
        info.viewerName = App.instance.user_2?.nickname ?: ""
        DWLiveReplay.getInstance().startLogin(info,  LoginToCcReplayListener( this, teacherId, isPublic, relationId, title, examType, skuId) )
    }

    //获取上课时间段
    private fun getTodayList() {
        // The calendar is taken when the request is made, not when the response arrives, and is
        // handed to the observer.
        val calendar = Calendar.getInstance()

        // The query day comes from App.instance.startTime, not from the device clock read above.
        RetrofitFactory.getFactory().createService().listUserLesperiodByDayTime(
            ToolUtils.dateToStrLong(Date(App.instance.startTime))
        ).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetTodayListObserver( this, calendar, activity))
    }

    private fun getMock() {
        val service = RetrofitFactory.getFactory().createService()
        service.userMockEntry.compose(bindToLifecycle()).subscribeOn(
            Schedulers.io()
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<MockBean>(activity) {
                override fun onSuccess(baseResponse: MockBean?) {
                    if (baseResponse != null && baseResponse.code == 0 && baseResponse.data != null
                        && baseResponse.data.image != null && !baseResponse.data.image.isBlank()) {
                        view!!.findViewById<ImageView>(R.id.examMockIv).visibility = View.VISIBLE
                        GlideImageLoader().displayImageView(activity,
                            baseResponse.data.image, view!!.findViewById<ImageView>(R.id.examMockIv))
                        // An absent or blank id is replaced by an empty string, so getMockSign
                        // never keeps an id from an earlier response.
                        if ( baseResponse.data.mockId != null && !baseResponse.data.mockId.isBlank() ) {
                            setMockId(baseResponse.data.mockId)
                        }else {
                            setMockId("")
                        }

                    } else {
                        // The image is hidden unless the response carries a non-blank image. Only
                        // the success path with an image makes it visible.
                        view!!.findViewById<ImageView>(R.id.examMockIv).visibility = View.GONE
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun getMockSign() {
        RetrofitFactory.getFactory().createService().getMock( mockId ).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object:BaseObserver<MockSubjectBean>(activity) {
                    override fun onSuccess(t: MockSubjectBean?) {
                        if (t != null && t.code === 0 && t.data != null && t.data.mockExampapers != null && !t.data.mockExampapers.isEmpty()) {
                            for (examsBean in t.data.mockExampapers) {
                                // Only a paper whose examState and userExamState are both "2"
                                // triggers the alert. The break means at most one alert is shown,
                                // for the first such paper in list order.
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

    fun getUserNotPayActivityTailList() {
        val service = RetrofitFactory.getFactory().createService()
        service.userNotPayActivityTailList.compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseObserver<MainOrderPopBean?>(activity) {
            // Unpaid items take priority. The pop list and the day's periods are only reached when
            // there is nothing to pay.
            override fun onSuccess(baseResponse: MainOrderPopBean?) {
                if (baseResponse != null && baseResponse.code == 0
                        && baseResponse.data != null && !baseResponse.data.isEmpty()) {
                    showPayPop()
                }else{
                    // Same branch as onFail. If today's date is already stored, the pop list is
                    // skipped and only the day's periods are loaded.
                    if (SPUtils.getStringPreference(activity!!, "jswApp", "userPopList", "") != null
                            && SPUtils.getStringPreference(activity!!, "jswApp", "userPopList", "") == ToolUtils.getTodayDay()) {
                        getTodayList()
                    }else{
                        getUserPopList()
                    }
                }
            }
            override fun onFail(e: ApiException?) {
                // A failed unpaid-order request still carries on with the pop list or today's
                // periods instead of stopping the chain.
                if (SPUtils.getStringPreference(activity!!, "jswApp", "userPopList", "") != null
                        && SPUtils.getStringPreference(activity!!, "jswApp", "userPopList", "") == ToolUtils.getTodayDay()) {
                    getTodayList()
                }else{
                    getUserPopList()
                }
            }
        })
    }

    fun getChooseSkuNote(aloneMini: Boolean) {
        RetrofitFactory.getFactory().createService().chooseSkuNote()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetChooseSkuNoteObserver( this, aloneMini, activity))
    }

    internal fun getGiftList(skuId: String, data : BeanManinGift.Data, aloneMini: Boolean ) {
        RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId( skuId )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetGiftListObserver( this, data, aloneMini, activity))
    }

    internal fun getUserMiniClazzWindowsByDeviceTypee(aloneMini: Boolean) {
        // The device type is fixed to "Android" for this client.
        RetrofitFactory.getFactory().createService().getUserMiniClazzWindowsByDeviceTypee("Android")
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetUserMiniClazzWindowsObserver( this, aloneMini, activity))
    }


    /**
     * 列出用户加入的小班课程
     */
    private fun listUserMiniClazzByUserId() {
            RetrofitFactory.getFactory().createService().listUserMiniClazzByUserId()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ListUserMiniClazzObserver( this, activity))

    }


}
