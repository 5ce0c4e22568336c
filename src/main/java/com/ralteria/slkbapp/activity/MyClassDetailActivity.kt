/*
 * Drives the detail screen for one enrolled class, keyed by the skuId passed in the intent.
 * initData reads the extras and starts the notice request and the class-door check. Whatever the
 * class-door check returns, it then starts the detail request, which builds the tab pager, and the
 * teacher-contact request. One second after initData, an order check shows either a
 * subject-selection popup or a last-lesson alert that closes itself after three seconds. skuId and
 * expiryDate are shared by most handlers, and every popup is kept in a field so onDestroy can
 * dismiss it; the public login helpers show the wait dialog and pass the login work to listener
 * objects.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import vellador.zhixing.com.vellador.adapter.ClassDetailPagerAdapter
import vellador.zhixing.com.vellador.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.AlertClassBean
import com.ralteria.slkbapp.entitys.ClassDoorBean
import com.ralteria.slkbapp.entitys.NoticeBean
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.entitys.RespMyClassDetailBean
import com.ralteria.slkbapp.entitys.RespUndeterminedBean
import com.ralteria.slkbapp.entitys.TeacherWeChatBean
import com.ralteria.slkbapp.events.CourseDetailSkuRefreshEvent
import com.ralteria.slkbapp.events.MyClassDetailGuideEvent
import com.ralteria.slkbapp.fragments.ClassDetailMaterialFragment
import com.ralteria.slkbapp.fragments.ClassDetailMeetFragment
import com.ralteria.slkbapp.fragments.ClassDetailProgressFragment
import com.ralteria.slkbapp.fragments.ClassDetailWrittenFragment
import com.ralteria.slkbapp.fragments.dialog.SubscribeRuleFragment
import com.ralteria.slkbapp.utils.HtmlUtil
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.loadingview.CustomWaitDialog
import com.ralteria.slkbapp.views.popwindow.ChooseClassALertWindow
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.ralteria.slkbapp.views.popwindow.QrSureWindow
import com.ralteria.slkbapp.views.popwindow.TeacherWeChatWindow
import com.ralteria.slkbapp.views.tabLayout.XTabLayout
import com.sunfusheng.marqueeview.MarqueeView
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_course_class_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Several views are given this activity as their click listener, so all of their taps reach
 * onClick, which branches on the view id.
 */
class MyClassDetailActivity : BaseActivity(){

    /**
     * Kept in a field so that both the delayed handler message and onDestroy can dismiss the
     * alert.
     */
    private var alertWindow: ChooseClassALertWindow? = null
    private var classDetailWrittenFragment: ClassDetailWrittenFragment?= null
    var customeDialog: CustomWaitDialog?= null
    /**
     * Set to true when the intent has an "expiryDate" extra at all, whatever its value. When true,
     * the latest-lesson, interview, go-button and right-icon actions only show a toast. It is also
     * passed to every lesson and material fragment.
     */
    private var expiryDate = false //是否过期
    /**
     * Latest lesson taken from the detail response. It stays null until getDetail succeeds with a
     * lesperiod, and until then a tap on latelyCourseLl does nothing.
     */
    private var lesperiodBean: RespMyClassDetailBean.DataBean.LesperiodBean?= null
    private var materialFragment: ClassDetailMaterialFragment?= null
    private var meetFragment: ClassDetailMeetFragment?= null
    private var progressFragment: ClassDetailProgressFragment?= null
    private var qrSureWindow: QrSureWindow?= null
    var ruleDialog: SubscribeRuleFragment?= null
    private var selectChangePopWindow: ChooseNormalWindow?= null
    private var teacherWeChatWindow: TeacherWeChatWindow?= null

    /**
     * Empty until initData copies it from the intent. Every request and navigation in this
     * activity is keyed by it, so initData sets it before it starts any request.
     */
    var skuId: String= ""
    /**
     * Keeps "" unless the intent carries a non-null value. It is forwarded only to the
     * written-lesson and interview fragments.
     */
    private var spuType: String=""
    /**
     * Abstract text from the detail response, forwarded to InterviewClassActivity. It stays ""
     * until getDetail succeeds.
     */
    private var content: String= ""
    var titleStr: String= ""
    /**
     * Filled only when the detail response has a non-empty qrcodeImage. showQr displays it when
     * the panel is not in teacher-contact mode.
     */
    private var qrImageUrl: String= ""//微信二维码

    /**
     * Kept in step with fragmentList, so the title at index i belongs to the fragment at index i.
     * Both lists are only appended to, in getDetail.
     */
    private var tabList= ArrayList<String>()
    private var fragmentList= ArrayList<Fragment>()

    /**
     * Set by getTeacherWeChat, with "" when the response has no number. It is copied to the
     * clipboard from the teacher window.
     */
    private var teacherWeChatNo: String= ""//微信号
    private var teacherWeChatUrl: String= ""//老师微信二维码

    /**
     * Registers with EventBus. onDestroy unregisters it, so the two calls must stay paired. The
     * wait dialog created here is the one the login helpers and showDialog use.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        setTitle("")
        isVisibleBack(true, 0)
        isVisibleRight(true,R.drawable.icon_down_class_mine,this)
        customeDialog= CustomWaitDialog(this,true)
    }

    override fun initListener() {
        // All six panels share onClick. The marquee items below get their own listener because
        // they are separate item views.
        courseCommentLl.setOnClickListener(this)
        wechatQueenLl.setOnClickListener(this)
        latelyCourseLl.setOnClickListener(this)
        armRuleIv.setOnClickListener(this)
        armGoTv.setOnClickListener(this)
        noticeLl.setOnClickListener(this)
        // A tap on any notice item opens the same notice screen as the noticeLl branch in onClick,
        // and logs the same analytics event.
        noticeTv.setOnItemClickListener(object : MarqueeView.OnItemClickListener{
            override fun onItemClick(position: Int, textView: TextView?) {
                ARouter.getInstance().build("/app/class/ClassNoticeActivity")
                    .withString("skuId",skuId).navigation()
                MobclickAgent.onEvent(this@MyClassDetailActivity, "event308")
            }

        })
        courseTab.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: XTabLayout.Tab?) {

            }

            // Clears the old custom view and puts in a freshly inflated 16sp grey single-line
            // label. Reusing the view would keep the selected styling.
            override fun onTabUnselected(p0: XTabLayout.Tab?) {
                p0!!.customView = null
                val textView = LayoutInflater.from(this@MyClassDetailActivity)
                    .inflate(R.layout.item_tablayout_textview, null) as TextView
                textView.textSize = 16f
                textView.setTextColor(ContextCompat.getColor(this@MyClassDetailActivity,R.color.color_999999))
                textView.text = p0.text
                textView.isSingleLine = true
                p0.customView = textView

            }

            // Mirror of onTabUnselected: an 18sp dark label marks the current tab. Both callbacks
            // copy the tab text, so the titles from tabList stay visible.
            override fun onTabSelected(p0: XTabLayout.Tab?) {
                p0!!.customView = null
                val textView = LayoutInflater.from(this@MyClassDetailActivity)
                    .inflate(R.layout.item_tablayout_textview, null) as TextView
                textView.textSize = 18f
                textView.setTextColor(ContextCompat.getColor(this@MyClassDetailActivity,R.color.color_1A1A1A))
                textView.isSingleLine = true
                textView.text = p0.text
                p0.customView = textView
            }

        })
    }

    /**
     * Reads the extras first, because every request below uses skuId. The notice request and the
     * class-door check start together. The detail and teacher requests are chained after the
     * class-door check, and the order check is delayed.
     */
    override fun initData() {
        if (intent.hasExtra("expiryDate")){
            expiryDate = true
        }
        // Launches the guide screen on top of this one while the "beginners_guide_myclass_detail"
        // flag in the "jswApp" preferences is false. It defaults to false when the flag is
        // missing.
        if (!(SPUtils.getBooleanPreference(this,"jswApp","beginners_guide_myclass_detail", false))){
            startActivity(Intent(this, GuideClassDetailActivity::class.java))
        }
        if (intent.hasExtra("skuId")){
            skuId = intent.getStringExtra("skuId")
        }
        if (intent.hasExtra("spuType") && intent.getStringExtra("spuType") != null){
            spuType = intent.getStringExtra("spuType")
        }
        getListBySkuId()
        getUserMiniClazzDoor()
        // Runs the order check 1000 ms later on the main thread. Its result decides between the
        // subject-selection popup and the last-lesson alert.
        Handler().postDelayed(object : Runnable{
            override fun run() {
                getOrderIdBySkuIdAndKeyValJson()
            }
        },1000)
    }

    /**
     * Dispatches on the clicked view's id. A null view yields a null id, which matches no branch.
     */
    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.courseCommentLl ->{
                //我要评价
                val map= HashMap<String,String>()
                map["skuid"]= skuId
                MobclickAgent.onEvent(this,"event138",map)
                startActivity(Intent(this, CourseAppraiseActivity::class.java)
                    .putExtra("skuId",skuId))
            }
            R.id.wechatQueenLl ->{
                //微信掌教
                val map= HashMap<String,String>()
                map["skuid"]= skuId
                MobclickAgent.onEvent(this,"event137",map)
                // The label text picks the action. After getTeacherWeChat succeeds it holds the
                // teacher-contact text, and the teacher window opens. Otherwise the class QR from
                // qrImageUrl is shown.
                val queenTv = findViewById<TextView>(R.id.queenTv)
                if (queenTv.text.toString() == "联系老师"){
                    showWeChat()
                }else{
                    showQr(qrImageUrl)
                }
            }
            R.id.latelyCourseLl ->{
                // Expired classes stop here with a toast. The analytics event and the lesson
                // request fire only for active classes.
                if (expiryDate){
                    toast("班级已过期，有问题请联系管理员哟~")
                }else {
                    val map= HashMap<String,String>()
                    map["skuid"]= skuId
                    MobclickAgent.onEvent(this,"event139",map)
                    //最近一节课
                    lesperiodBean?.let {
                        getLesperiod(it.id,skuId)
                    }
                }
            }
            R.id.armRuleIv ->{
                // The rule title and the multi-line rule text are fixed here and shown through
                // showRuleDialog, which refuses to open a second copy.
                showRuleDialog("【面试1V1预约】规则","1.同一个班级下每个人最多一次面试1V1的机会（特殊班级除外），具体班级中有无预约1V1的机会以该班级的课程设计为准;" +
                        "\n2.预约身份分为3种：互动身份、候补捡漏、旁观身份：" +
                        "\n互动身份：上课中和老师一对一互动的机会；" +
                        "\n候补捡漏：互动身份预约满时可候补捡漏，捡漏成功（有人取消互动时）直接变成互动身份，捡漏失败变成旁观身份；" +
                        "\n旁观身份：可旁听老师和学员的互动；" +
                        " \n3.课程下灰色的按钮代表已失效或已约满的状态；亮色的按钮是可以点击预约的；" +
                        "\n4.互动身份预约成功后，在开课前1小时不可取消；如果未取消且未上课，视为自动放弃互动机会，且不能再次预约；" +
                        "\n5.本次预约规则最终解释权归示例教育所有。")
            }
            R.id.armGoTv ->{
                if (expiryDate){
                    toast("班级已过期，有问题请联系管理员哟~")
                }else {
                    // titleStr and content are still "" if getDetail has not succeeded yet.
                    startActivity(Intent(this, InterviewClassActivity::class.java)
                        .putExtra("skuId",skuId)
                        .putExtra("title",titleStr)
                        .putExtra("content",content))
                }
            }
            R.id.noticeLl ->{//公告
                ARouter.getInstance().build("/app/class/ClassNoticeActivity")
                    .withString("skuId",skuId).navigation()
                MobclickAgent.onEvent(this, "event308")
            }
            R.id.rightIv ->{
                if (expiryDate){
                    toast("班级已过期，有问题请联系管理员哟~")
                }else {
                    val map= HashMap<String,String>()
                    map["skuid"]= skuId
                    MobclickAgent.onEvent(this,"event136",map)
                    // Asks for both storage permissions under request code 10.
                    // onRequestPermissionsResult forwards the outcome to MPermissionUtils, which
                    // hands it to the listener built here.
                    MPermissionUtils.requestPermissionsResult(this, 10,
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),MyClassDetailActivityOnPermissionListener(this))
                }
            }
        }
    }


    /**
     * Shows the wait dialog before starting the DWLive login. The viewer name falls back to ""
     * when there is no user or no nickname. The remaining ids go to LoginToCcLiveListener, which
     * continues once the login callback arrives.
     */
    fun loginToCcLive(roomId:String, userId:String, viewerToken:String
                , teacherId:String, lesperiodId:String, skuId:String, isMiniClass:Boolean){
        customeDialog?.show()
        val loginInfo = LoginInfo()
        loginInfo.roomId = roomId
        loginInfo.userId = userId
        loginInfo.viewerName = App.instance.user_2?.nickname?: ""
        loginInfo.viewerToken = viewerToken
        DWLive.getInstance().startLogin(loginInfo,
            LoginToCcLiveListener(
                this,teacherId,roomId,userId,lesperiodId,isMiniClass,skuId))
    }

    /**
     * Same pattern as loginToCcLive, but for DWLiveReplay: it also sets liveId and recordId on the
     * login info. The lesson context is handed to LoginToCcReplayListener.
     */
    fun loginToCcReplay(userId:String, roomId:String, liveId:String
                , recordId:String, viewerToken:String, teacherId:String, relationId:String
                , skuId:String, title:String, examType:String){
        customeDialog?.show()
        val replayLoginInfo = ReplayLoginInfo()
        replayLoginInfo.userId = userId
        replayLoginInfo.roomId = roomId
        replayLoginInfo.liveId = liveId
        replayLoginInfo.recordId = recordId
        replayLoginInfo.viewerToken = viewerToken
        replayLoginInfo.viewerName = App.instance.user_2?.nickname?: ""
        DWLiveReplay.getInstance().startLogin(replayLoginInfo,
            LoginToCcReplayListener(
                this,teacherId,relationId,title,examType,skuId))
    }

    /**
     * Shows the wait dialog and asks the server for a session id, using the user's nickname (or
     * "") and the app's CC token. The observer gets the room details and this activity to carry on
     * from there.
     */
    fun loginToCcRoom(roomId:String,userAcount:String,teacherId:String,lesperiodId:String,classTitle:String){
        customeDialog?.show()
        RetrofitFactory.getFactory().createService()
            .yunCreateSessionid("1",
                App.instance.user_2?.nickname?: "",
                App.instance.getCcToken(),"1",roomId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyClassDetailActivityCcRoomObserver(this,roomId,userAcount,teacherId,
                classTitle,lesperiodId,this))
    }

    /**
     * Runs only from the class-door callbacks. It fills the header, the latest-lesson panel and
     * the QR panel, then builds the tabs. Nothing is shown unless code is 0 and data is non-null.
     */
    private fun getDetail(){
        RetrofitFactory.getFactory().createService()
            .myCScourseDetailVo(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespMyClassDetailBean>(this){
                override fun onSuccess(t: RespMyClassDetailBean?) {
                    if (t != null && t.code == 0 && t.data != null){
                        // Null abstracts and skuName become "", so the later intent extras and the
                        // title are never null.
                        content = if (t.data.abstracts != null) t.data.abstracts else ""
                        titleStr = if (t.data.skuName != null) t.data.skuName else ""
                        setTitle(if (t.data.skuName != null) t.data.skuName else "")
                        //最近一节课
                        if (t.data.lesperiod != null){
                            lesperiodBean= t.data.lesperiod
                            latelyCourseLl.visibility= View.VISIBLE
                            // The date part has '-' replaced by '/', followed by a space and the
                            // ToolUtils.dateToMs text. An empty string is used when beginDate is
                            // null.
                            timeTv.text= if (t.data.lesperiod.beginDate != null){
                                "${ToolUtils.dateToStr(t.data.lesperiod.beginDate).replace("-","/")} ${ToolUtils.dateToMs(t.data.lesperiod.beginDate)}"
                            }else{
                                ""
                            }
                            latelyTitleTv.text= if (t.data.lesperiod.name != null) t.data.lesperiod.name else ""
                            // Statuses "20", "30" and "40" each set a fixed icon and label. Any
                            // other value, null included, counts as not started, and the label
                            // then depends on how near the start time is.
                            when(t.data.lesperiod.status){
                                "20" ->{//直播中
                                    latelyStateTv.text= "正在直播："
                                    stateIv.setImageResource(R.drawable.icon_class_playing)
                                }
                                "30" ->{//回放生成中
                                    stateIv.setImageResource(R.drawable.icon_class_video)
                                    latelyStateTv.text= "回放生成中："
                                }
                                "40" ->{//回放
                                    stateIv.setImageResource(R.drawable.icon_class_video)
                                    latelyStateTv.text= "回放："
                                }
                                else ->{
                                    //未开始
                                    stateIv.setImageResource(R.drawable.icon_class_playing)
                                    // The current time from App.instance.getTime() is formatted
                                    // and parsed back, which truncates it to whole seconds.
                                    // beginDate is expected in the same yyyy-MM-dd HH:mm:ss form.
                                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    val parse1 = simpleDateFormat
                                        .parse(simpleDateFormat.format(Date(App.instance.getTime())))//获取当前时间戳
                                    val parse2 = t.data.lesperiod.beginDate?.let { simpleDateFormat.parse(it) }//课程开始时间
                                    // Adds 600,000 ms. A lesson starting exactly ten minutes from
                                    // now gives dateAdd equal to its start, so it reads "about to
                                    // start". One starting eleven minutes from now still reads
                                    // "not started", and a null start always does.
                                    val dateAdd = parse1.time + (10 * 60 * 1000)//当前时间加10分钟
                                    if (parse2 != null && dateAdd >= parse2.time){
                                        latelyStateTv.text= "即将开始："
                                    }else{
                                        latelyStateTv.text= "未开始："
                                    }
                                }
                            }
                        }else{
                            latelyCourseLl.visibility= View.GONE
                        }
                        //二维码
                        if (t.data.qrcodeImage != null && t.data.qrcodeImage.isNotEmpty()){
                            wechatQueenLl.visibility= View.VISIBLE
                            whiteHintView.visibility= View.GONE
                            qrImageUrl= t.data.qrcodeImage
                        }else{
                            wechatQueenLl.visibility= View.GONE
                            whiteHintView.visibility= View.VISIBLE
                        }
                        //tab
                        if (t.data.writeLesNum > 0){
                            classDetailWrittenFragment = ClassDetailWrittenFragment().newInstance(skuId,spuType,expiryDate)
                            fragmentList.add(classDetailWrittenFragment!!)
                            tabList.add("笔试课程")
                        }
                        if (t.data.interviewLesNum <= 0 && t.data.writeLesNum <= 0){
                            classDetailWrittenFragment = ClassDetailWrittenFragment().newInstance(skuId,spuType, expiryDate)
                            fragmentList.add(classDetailWrittenFragment!!)
                            tabList.add("课程列表")
                        }
                        if (t.data.interviewLesNum > 0){
                            meetFragment = ClassDetailMeetFragment().newInstance(skuId,spuType,expiryDate)
                            fragmentList.add(meetFragment!!)
                            tabList.add("面试课程")
                        }
                        if (t.data.isHavingMaterial != null && t.data.isHavingMaterial.isNotEmpty()){
                            // Only the exact value "1" adds the materials tab. Any other non-empty
                            // value is ignored.
                            if (t.data.isHavingMaterial == "1"){
                                materialFragment = ClassDetailMaterialFragment().newInstance(skuId, expiryDate)
                                fragmentList.add(materialFragment!!)
                                tabList.add("教辅资料")
                            }
                        }
                        //EventBus
                        EventBus.getDefault().post(MyClassDetailGuideEvent(noticeLl.visibility == View.VISIBLE,
                                            armRl.visibility == View.VISIBLE,
                                                latelyCourseLl.visibility == View.VISIBLE,
                                t.data.interviewLesNum > 0, t.data.isHavingMaterial != null &&
                                        t.data.isHavingMaterial.isNotEmpty() && t.data.isHavingMaterial == "1"))
                        // The progress tab is always added last. Its flag is true exactly when
                        // interview lessons exist.
                        progressFragment = if (t.data.interviewLesNum > 0)
                            ClassDetailProgressFragment().newInstance(skuId,true)
                        else
                            ClassDetailProgressFragment().newInstance(skuId,false)
                        fragmentList.add(progressFragment!!)
                        tabList.add("学习总记录")
                        // The pager is bound to the tab strip only after both lists are complete.
                        courseVp.adapter= ClassDetailPagerAdapter(supportFragmentManager,fragmentList,tabList)
                        courseTab.setupWithViewPager(courseVp)
                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * Shows the appointment panel when code is 0 and data is non-empty. On a null response, on
     * success and on failure alike, it then starts getDetail and getTeacherWeChat, so those two
     * always run after this check.
     */
    private fun getUserMiniClazzDoor(){
        RetrofitFactory.getFactory().createService()
            .getUserMiniClazzDoor(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ClassDoorBean>(this){
                override fun onSuccess(t: ClassDoorBean?) {
                    if (t != null){
                        if (t.code == 0 && t.data != null && t.data.isNotEmpty()){
                            armRl.visibility= View.VISIBLE
                        }
                        getDetail()
                        getTeacherWeChat()
                    }else{
                        getDetail()
                        getTeacherWeChat()
                    }
                }

                override fun onFail(e: ApiException?) {
                    getDetail()
                    getTeacherWeChat()
                }

            })
    }

    /**
     * Reached only when the order check reports no pending subject choice. It shows the
     * last-lesson alert for a code 0 response with data.
     */
    private fun lastLesperiodRecordBySkuId(){//弹窗
        RetrofitFactory.getFactory().createService()
            .lastLesperiodRecordBySkuId(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AlertClassBean>(this){
                override fun onSuccess(t: AlertClassBean?) {
                    if (t != null && t.code == 0 && t.data != null)
                        showClassALertWindow(t.data)
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * Keeps the window in a field for onDestroy. A long press on the QR logs an analytics event
     * carrying the URL, and returns true so the long press is consumed.
     */
    private fun showQr(url:String){
        qrSureWindow= QrSureWindow(this, url, object : View.OnLongClickListener{
            override fun onLongClick(p0: View?): Boolean {
                val map= HashMap<String,String>()
                map["url"]= url
                MobclickAgent.onEvent(this@MyClassDetailActivity, "event133", map)
                return true
            }
        })
        qrSureWindow?.showAtLocation(allLl, Gravity.CENTER,0,0)
    }

    /**
     * Opened only after getTeacherWeChat has set the teacher label, so teacherWeChatUrl and
     * teacherWeChatNo are already filled. The copy button copies the number, opens WeChat, reports
     * a click to the server and closes the window.
     */
    private fun showWeChat(){
        teacherWeChatWindow= TeacherWeChatWindow(this, teacherWeChatUrl, object : View.OnClickListener{
            override fun onClick(p0: View?) {
                when(p0?.id){
                    R.id.weChatTv ->{//复制id
                        MobclickAgent.onEvent(this@MyClassDetailActivity, "event310")
                        addClickNum()
                        ToolUtils.copy(teacherWeChatNo,this@MyClassDetailActivity)
                        ToolUtils.startWeChat(this@MyClassDetailActivity)
                        teacherWeChatWindow!!.dismiss()
                    }
                }
            }

        })
        teacherWeChatWindow?.showAtLocation(allLl, Gravity.CENTER,0,0)
    }

    /**
     * The go button fetches the alerted lesson unless the class has expired. In both cases the
     * window closes.
     */
    private fun showClassALertWindow(data: AlertClassBean.DataBean){
        alertWindow= ChooseClassALertWindow(this, data.lesperiodName, data.videoCoordinate, object : View.OnClickListener{
            override fun onClick(p0: View?) {
                when(p0?.id){
                    R.id.goTv ->{
                        if (expiryDate){
                            toast("班级已过期，有问题请联系管理员哟~")
                            alertWindow?.dismiss()
                        }else {
                            val map= HashMap<String,String>()
                            map["skuid"]= skuId
                            MobclickAgent.onEvent(this@MyClassDetailActivity,"event147",map)
                            getLesperiod(data.lesperiodId,skuId)
                            alertWindow?.dismiss()
                        }
                    }
                }
            }

        })
        alertWindow?.showAtLocation(allLl, Gravity.CENTER,0,0)
        // Message 1 makes the handler dismiss this alert after 3000 ms if it is still showing.
        // onDestroy removes any pending copy of the message.
        handler.sendEmptyMessageDelayed(1,3000)
    }

    /**
     * Fetches one lesson by id. The observer gets skuId and this activity so it can carry on, for
     * example into the login helpers.
     */
    private fun getLesperiod(id:String,skuId:String){
        RetrofitFactory.getFactory().createService()
            .getLesperiod(id)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyClassDetailLesperiodObserver(this,skuId,this))
    }

    /**
     * On code 0: a true flag with an orderId opens the subject popup, and a true flag without an
     * orderId shows nothing. A null data or a false flag shows the last-lesson alert. Any other
     * code, or a failure, shows nothing.
     */
    private fun getOrderIdBySkuIdAndKeyValJson(){
        RetrofitFactory.getFactory().createService()
            .getOrderIdBySkuIdAndKeyValJson(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespUndeterminedBean>(this){
                override fun onSuccess(t: RespUndeterminedBean?) {
                    if (t != null && t.code == 0){
                        if (t.data != null && t.data.isFlag){
                            if (t.data.orderId != null){
                                showSelectChangePop(t.data.orderId)
                            }
                        }else{
                            lastLesperiodRecordBySkuId()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * Hides the notice strip first, then shows it only when the first notice has content. That
     * content goes through HtmlUtil.getTextFromHtml before it reaches the marquee.
     */
    private fun getListBySkuId(){
        //公告
        RetrofitFactory.getFactory().createService()
            .getListBySkuId(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NoticeBean>(this){
                override fun onSuccess(t: NoticeBean?) {
                    noticeLl.visibility= View.GONE
                    if (t != null && t.code == 0 && t.data != null){
                        if (t.data.isNotEmpty() && t.data[0] != null && t.data[0].noticeContent != null){
                            noticeTv.startWithText(HtmlUtil.getTextFromHtml(t.data[0].noticeContent))
                            noticeLl.visibility= View.VISIBLE
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * Needs code 0 and a non-null imgUrl. On success it turns the QR panel into teacher-contact
     * mode and shows it, even if getDetail hid it. This new label is what onClick checks.
     */
    private fun getTeacherWeChat(){
        RetrofitFactory.getFactory().createService()
            .getLinkTeacherBySkuId(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<TeacherWeChatBean>(this){
                override fun onSuccess(t: TeacherWeChatBean?) {
                    if (t != null && t.code == 0 && t.data != null && t.data.imgUrl != null){
                        queenTv.text= "联系老师"
                        queenTitleTv.text= "有疑问，找老师"
                        queenIv.setImageResource(R.drawable.icon_class_teacher)
                        wechatQueenLl.visibility= View.VISIBLE
                        whiteHintView.visibility= View.GONE
                        teacherWeChatNo= if (t.data.wechatNo == null) "" else t.data.wechatNo
                        teacherWeChatUrl= if (t.data.imgUrl == null) "" else t.data.imgUrl
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    /**
     * Reports one teacher-contact click for this skuId. The response and any failure are ignored.
     */
    private fun addClickNum(){
        RetrofitFactory.getFactory().createService()
            .addClickNum(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this){
                override fun onSuccess(t: RespBaseInfo?) {

                }

                override fun onFail(e: ApiException?) {

                }

            })
    }

    /**
     * The left button only closes the popup. The right button opens OrderDetailActivity with the
     * orderId and isClass set to true, then closes it.
     */
    fun showSelectChangePop(orderId:String){
        selectChangePopWindow= ChooseNormalWindow(this, "亲，要选学科了哦\n" +
                "不选看不了面试课了哦～",
            "取消",ContextCompat.getColor(this, R.color.color_666666),"选择学科",
            ContextCompat.getColor(this, R.color.color_ed470b),false, object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    when(p0?.id){
                        R.id.leftTv ->{
                            selectChangePopWindow?.dismiss()
                        }
                        R.id.rightTv ->{
                            startActivity(Intent(this@MyClassDetailActivity,OrderDetailActivity::class.java)
                                .putExtra("orderId",orderId)
                                .putExtra("isClass",true))
                            selectChangePopWindow?.dismiss()
                        }
                    }
                }

            })
        selectChangePopWindow?.showAtLocation(allLl, Gravity.CENTER,0,0)
    }

    fun showRuleDialog(title:String, content:String){
        // Returns without doing anything while the previous rule dialog is still visible, so
        // repeated taps cannot stack copies. Otherwise a new dialog is built on every call.
        if (ruleDialog != null){
            if (ruleDialog!!.isVisible){
                return
            }
        }
        ruleDialog = SubscribeRuleFragment().newInstance(title,content)
        ruleDialog!!.show(supportFragmentManager,"ruleDialog")
    }

    /**
     * Public so that code holding this activity can show and hide the shared wait dialog.
     */
    fun showDialog(){
        customeDialog?.show()
    }

    fun dismissDialog(){
        customeDialog?.dismiss()
    }

    /**
     * Forwards the result so the permission listener from the rightIv branch gets the outcome.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    /**
     * Any CourseDetailSkuRefreshEvent closes this screen. It is delivered on the main thread, so
     * finish is called on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseDetailSkuRefreshEvent(event: CourseDetailSkuRefreshEvent){
        finish()
    }

    /**
     * The notice marquee flips only while the activity is started. onStop stops it again.
     */
    override fun onStart() {
        noticeTv.startFlipping()
        super.onStart()
    }

    override fun onStop() {
        noticeTv.stopFlipping()
        super.onStop()
    }

    /**
     * Handles only message 1, the auto-close for the last-lesson alert, and only if that window
     * exists and is showing. Other messages are ignored.
     */
    private var handler= object : Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what == 1){
                if (alertWindow != null && alertWindow!!.isShowing){
                    alertWindow!!.dismiss()
                }
            }
        }
    }

    /**
     * Removes the pending auto-close message and dismisses every popup that is still showing
     * before the window goes away. It also unregisters from EventBus to match initView.
     */
    override fun onDestroy() {
        handler.removeMessages(1)
        customeDialog?.dismiss()
        if (qrSureWindow != null && qrSureWindow!!.isShowing){
            qrSureWindow?.dismiss()
        }
        if (selectChangePopWindow != null && selectChangePopWindow!!.isShowing){
            selectChangePopWindow?.dismiss()
        }
        if (alertWindow != null && alertWindow!!.isShowing){
            alertWindow?.dismiss()
        }
        if (teacherWeChatWindow != null && teacherWeChatWindow!!.isShowing){
            teacherWeChatWindow?.dismiss()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Supplies the layout that holds every view referenced through the synthetic imports.
     */
    override fun getContentView(): Int {
        return R.layout.activity_course_class_detail
    }
}
