/*
 * Shows a check-in share screen: initData copies study counts from the launching Intent into
 * fields and TextViews, and fills the avatar and nickname from App.instance.user_2. Tapping
 * shareTv logs an analytics event and asks for storage permissions through MPermissionUtils. When
 * the permission is granted, showSharePop draws shareLl into a bitmap, uses it as the thumbnail of
 * a UMWeb link, and opens a ChooseShareWindow. The activity is its own UMShareListener and reports
 * each share outcome with a toast. onRequestPermissionsResult and onActivityResult must keep
 * forwarding to MPermissionUtils and UMShareAPI, because those two flows only finish through these
 * callbacks.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_card_share.*

class CardShareActivity : BaseActivity(), UMShareListener {
    // Holds the single share window; showSharePop checks it so a second window is not stacked, and
    // onDestroy dismisses it.
    private var popWindow: ChooseShareWindow ?= null
    // Created and registered with the WeChat app id in initView.
    private var msgApi: IWXAPI ?= null
    // The next four counts keep 0 when the matching Intent extra is absent; continuousDay is also
    // placed into the share title.
    private var topicNum = 0
    private var continuousDay = 0
    private var cumulativeDay = 0
    private var duration = 0
    override fun getContentView(): Int = R.layout.activity_card_share

    // createWXAPI is given a null app id, and the id is then supplied separately through
    // registerApp.
    override fun initView() {
        msgApi = WXAPIFactory.createWXAPI(this,null)
        msgApi?.registerApp("WX_APP_ID_PLACEHOLDER")
        setTitle("打卡分享")
        isVisibleBack(true)
    }

    // Only shareTv is wired here; onClick dispatches on the view id.
    override fun initListener() {
        shareTv.setOnClickListener(this)
    }

    // Every extra is guarded by hasExtra, so a missing key leaves its field at 0 and its TextView
    // with the layout's text. For example, continuousDay = 5 makes dayTv show "5" and the share
    // title read "我已经连续学习5天…".
    override fun initData() {

        if(intent.hasExtra("topicNum")){
            topicNum = intent.getIntExtra("topicNum",0)
            exercisesTv.text = topicNum.toString()
        }
        if(intent.hasExtra("continuousDay")){
            continuousDay = intent.getIntExtra("continuousDay",0)
            dayTv.text = continuousDay.toString()
        }
        if(intent.hasExtra("cumulativeDay")){
            cumulativeDay = intent.getIntExtra("cumulativeDay",0)
            studyDayTv.text = cumulativeDay.toString()
        }
        if(intent.hasExtra("duration")){
            duration = intent.getIntExtra("duration",0)
            courseTv.text = duration.toString()
        }
        if(intent.hasExtra("content")){
            contentTv.text = intent.getStringExtra("content")
        }

        // With no user_2, the avatar and name views are left exactly as the layout defines them.
        if(App.instance.user_2 != null){
            // A null or blank photoUrl falls back to the default drawable; otherwise the URL is
            // loaded, and both paths are cropped to a circle.
            if (App.instance.user_2?.photoUrl.isNullOrBlank()) {
                GlideImageLoader().displayCircleCrop(this, R.drawable.icon_user_default_logo, headerRv)
            } else {
                GlideImageLoader().displayCircleCrop(this, App.instance.user_2?.photoUrl!!, headerRv)
            }
            nameTv.text =  App.instance.user_2?.nickname
        }


    }


    // A null view matches no branch, so nothing happens.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shareTv -> {
                //友盟行为统计--分享
                MobclickAgent.onEvent(this, "event192")
                // Request code 15 together with both storage permissions; the system's answer
                // comes back through onRequestPermissionsResult, which hands it to
                // MPermissionUtils.
                MPermissionUtils.requestPermissionsResult(this, 15,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                        object : MPermissionUtils.OnPermissionListener {
                            override fun onPermissionGranted() {
                                showSharePop()
                            }

                            // On denial, only a tips dialog is shown and no share window opens.
                            override fun onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(this@CardShareActivity, "开启相机、获取手机信息、读写手机存储")
                            }
                        })
            }
        }
    }

    // shareLl must already be laid out with a nonzero width and height, because the bitmap takes
    // its current size.
    private fun showSharePop() {
        // 获取需要截屏的区域
        val bitmap = Bitmap.createBitmap(shareLl.width,
                shareLl.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Filling the bitmap white first means any transparent areas of shareLl come out white
        // instead of transparent in the ARGB_8888 image.
        canvas.drawColor(Color.WHITE)
        shareLl.draw(canvas)

        // The link, title and description are fixed; only continuousDay varies the title.
        val web = UMWeb("https://share.example/static/li/index.html")
        web.setTitle("我已经连续学习" + continuousDay + "天，分享给你就是让你知道一下～")//标题
        web.setDescription("示例学堂邀您一起学习，在职场道路一起飞～")//描述

        // The captured bitmap is turned into bytes by ToolUtils.bitmap2Bytes and wrapped as the
        // UMImage thumbnail.
        val thumb = UMImage(this@CardShareActivity, ToolUtils.bitmap2Bytes(bitmap, 32))
        web.setThumb(thumb)  //缩略图


        // Returning while the window is showing keeps a single window on screen. The bitmap and
        // UMWeb above are still built on each call before this check.
        if (popWindow != null) {
            if (popWindow!!.isShowing) {
                return
            }
        }
        // Each call creates a new window and overwrites the previous reference; the click handler
        // dispatches on the tapped item's id.
        popWindow = ChooseShareWindow(this@CardShareActivity, View.OnClickListener { v ->
                when (v.id) {
                    // Logs event193, shares the UMWeb to WeChat friends with this activity as the
                    // callback, then closes the window.
                    R.id.ll_sendWxFriend -> {//发送给微信朋友
                        MobclickAgent.onEvent(this@CardShareActivity, "event193")
                        ShareAction(this@CardShareActivity)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .setCallback(this@CardShareActivity)
                                .share()
                        popWindow?.dismiss()
                    }
                    R.id.ll_wxCircleFriends -> {//发送到微信朋友圈

                        popWindow?.dismiss()
                    }
                    R.id.ll_microblog -> {

                        popWindow?.dismiss()
                    }

                }

        })
        // The window is centred on ll_parent, and the negative y offset lifts it by the navigation
        // bar height that ToolUtils reports.
        popWindow!!.showAtLocation(ll_parent, Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this@CardShareActivity))
    }


    // The methods from here to onStart are the UMShareListener callbacks for the share started in
    // showSharePop.
    override fun onResult(p0: SHARE_MEDIA?) {
        ToastUtil.showShort(this@CardShareActivity, "分享成功")
    }

    // Besides the toast, a cancel also hides the soft keyboard through ll_parent.
    override fun onCancel(p0: SHARE_MEDIA?) {
        ToolUtils.HideKeyboard(ll_parent)
        ToastUtil.showShort(this@CardShareActivity, "取消了分享")
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtil.showShort(this@CardShareActivity, "分享失败")
    }

    // Nothing is shown when a share starts; only the outcome produces a toast.
    override fun onStart(p0: SHARE_MEDIA?) {

    }

    // The super call runs first, and MPermissionUtils then receives the result so it can answer
    // the listener registered in onClick.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // UMShareAPI receives every activity result so that a share which returns through another app
    // can complete and reach the listener callbacks.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this@CardShareActivity).onActivityResult(requestCode, resultCode, data)
    }

    // Dismissing a window that is still showing keeps it from outliving the activity's window.
    override fun onDestroy() {
        super.onDestroy()
        if (popWindow != null && popWindow!!.isShowing) {
            popWindow!!.dismiss()
        }
    }

    // Returns a fixed multi-line text with its common leading indentation removed by trimIndent.
    private fun sourceText(): String = """
        
        /**
         * 获取用户剩余互动机会
         */
        private fun getUserInteractNumber() {
            RetrofitFactory.getFactory().createService().getUserInteractNumber(skuId)
                    .compose(this.bindToLifecycle<MiniClazzNoticeBean>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<MiniClazzNoticeBean>(this@InterviewClassActivity) {
                        override fun onSuccess(baseBean: MiniClazzNoticeBean?) {
                            if (baseBean != null && baseBean.code == 0) {
                                subscribeNumber = if (baseBean.data.isNullOrEmpty()) {
                                    0
                                } else {
                                    baseBean.data.toInt()
                                }
                                numberTv.text = ToolUtils.fromHtml("剩余预约互动机会：<font color='#ed470b'>次</font>")
                            }
                            getSkuForInteract()
                        }
        
                        override fun onFail(e: ApiException?) {
                            getSkuForInteract()
                        }
                    })
        }
        
        
        /*** 选中日历后统一处理*/
        fun selectCourse(courseBean: WeekBean.DataBean) {
            //是否已过期
            isOverdue = courseBean.status != null && courseBean.status == "6"
            if (courseBean.status != null && courseBean.status == "2") {
                //即将开抢
                countDownLl.visibility = View.VISIBLE
                courseRv.visibility = View.GONE
                emptyLl.visibility = View.GONE
                beginDateTv.text = if (courseBean.beginAppointDate != null) courseBean.beginAppointDate else ""
                //倒计时
                allTime = ToolUtils.getStringToDate(courseBean.beginAppointDate, "yyyy-MM-dd HH:mm:ss") -
                        App.instance.getTime()
                initTimer()
            } else {
                countDownLl.visibility = View.GONE
                courseRv.visibility = View.VISIBLE
                getDayLesListInfo(courseBean.day)
                allTime = 0L
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                    mHandler?.removeMessages(1)
                }
            }
        
        }
        
        fun initTimer() {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
                mHandler?.removeMessages(1)
            }
            countDownTimer = object : CountDownTimer(allTime, 1000) {
                override fun onFinish() {
        
                }
        
                override fun onTick(millisUntilFinished: Long) {
                    mHandler?.sendEmptyMessage(1)
                }
        
            }
            countDownTimer!!.start()
        }
        
        /**
         *补课通知预约规则
         */
        private fun showRuleDialog(title: String, content: String) {
            if (ruleDialog != null && ruleDialog!!.isVisible) {
                return
            }
            ruleDialog = SubscribeRuleFragment().newInstance(title, content)
            ruleDialog!!.show(supportFragmentManager, "ruleDialog")
        }
        
        override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
            runOnUiThread {
                if (calendar!!.hasScheme() && isClick) {
                    allLl.visibility = View.GONE
                    var month = if (calendar?.month!! < 10) "0" + calendar?.month.toString() else calendar?.month.toString()
                    var day = if (calendar?.day!! < 10) "0" + calendar?.day.toString() else calendar?.day.toString()
                    //选中项
                    var position = 0
                    for (i in dateList!!.indices) {
                        dateList!![i].isCheck = dateList!![i].day == (calendar!!.year.toString() + "-" + month + "-" + day)
                        if (dateList!![i].isCheck) {
                            position = i
                        }
                    }
                    dateAdapter!!.notifyDataSetChanged()
                    selectCourse(dateList!![position])
                    cardRv.scrollToPosition(position)
                }
            }
        }
        
        override fun onCalendarOutOfRange(calendar: Calendar?) {
        
        }
        
        /**
         * 接口--查询小班课是否可以预约
         */
        private fun getSkuForInteract() {
            RetrofitFactory.getFactory().createService().getSkuForInteract(skuId)
                    .compose(this.bindToLifecycle<RespQueuingBean>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<RespQueuingBean>(this@InterviewClassActivity) {
                        override fun onSuccess(baseBean: RespQueuingBean?) {
                            canInteract = baseBean != null && baseBean.code == 0 && baseBean.isData
                            //一天提示一次
                            if (SPUtils.getStringPreference(this@InterviewClassActivity, "jswApp", "interview_time", "") != null &&
                                    SPUtils.getStringPreference(this@InterviewClassActivity, "jswApp", "interview_time", "")
                                    == ToolUtils.dateToStr(Date(App.instance.getTime()))) {
                                //不弹窗
                            } else {
                                if (canInteract) {
                                    //弹窗
                                    SPUtils.setStringPreferences(this@InterviewClassActivity, "jswApp", "interview_time", ToolUtils.dateToStr(Date(App.instance.getTime())))
                                    dialogType = 5
                                    showInteractDialog("您的预约互动机会剩余<font color='#ed470b'>$</font>次<p></p>请谨慎选择预约课程", "", "",
                                            "稍后再约", "我已知晓", R.color.color_666666, R.color.color_ed470b, false, "")
                                }
                            }
        
                            getDate()
                            showUserMiniClazzNotice()
                        }
        
                        override fun onFail(e: ApiException?) {
                            canInteract = false
                            getDate()
                            showUserMiniClazzNotice()
                        }
                    })
        }
        
        override fun onMonthChange(year: Int, month: Int) {
            dateTv.text = year.toString() + "年" + month.toString() + "月"
        }
    """.trimIndent()
}
