/*
 * Shows one course's lesson groups as an expandable list with sticky headers, loads the groups and
 * their lessons over Retrofit, and sends a tap on a lesson to playback, a live room, a courseware
 * document or a homework screen. initView reads skuId, spuType and expiryDate from the arguments
 * and builds ClassGroupAdapter over the list field, then initData calls getList. A group's lessons
 * are fetched the first time its header is tapped. Each request shows the host activity's dialog,
 * runs on the io scheduler, is delivered on the main thread, is bound to the fragment lifecycle
 * and is passed to a separate observer class. The host activity must be MyClassDetailActivity,
 * because every request and every live or replay entry casts to it.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vellador.zhixing.com.vellador.utils.ConstantUtils
import vellador.zhixing.com.vellador.utils.SPUtils

import com.donkingliang.groupedadapter.widget.StickyHeaderLayout
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.activity.RePlayRecordingActivity
import com.ralteria.slkbapp.activity.TakingExamActivity
import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.adapter.ClassGroupAdapter
import com.ralteria.slkbapp.entitys.ClassCourseBean
import com.ralteria.slkbapp.entitys.CourseLesperiodBean
import com.ralteria.slkbapp.entitys.QualityBean
import com.ralteria.slkbapp.events.ExercisesRefreshEvent
import com.ralteria.slkbapp.events.RobSuccessEvent
import com.ralteria.slkbapp.fragments.dialog.AlertMiniFragment
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the adapter's click listener, so the four click callbacks below receive group and child
 * positions that index straight into list.
 */
class ClassDetailWrittenFragment : BaseFragment(),ClassGroupAdapter.OnClassGroupAdapterListener{

    /**
     * Created in initView and attached to writtenRv there; it stays null until initView has run.
     */
    var groupAdapter: ClassGroupAdapter? = null
    /**
     * Group rows are passed to the adapter and indexed by the click handlers, so their order must
     * match the adapter's group positions. Each row's listLesperiod holds the child lessons.
     */
    var list = ArrayList<ClassCourseBean.DataBean.RecordsBean>()
    /**
     * Comes from the arguments. It is sent with every list request and in every analytics map.
     */
    private var skuId = ""
    /**
     * The value "8" switches getList to the zero-course endpoint and disables header clicks.
     */
    private var spuType = ""
    /**
     * When true, play, courseware and homework taps only show the expired-class toast. clickMore
     * does not check it.
     */
    private var expiryDate = false

    /**
     * Is called on a throwaway instance and returns a new fragment whose bundle uses the same
     * three keys that initView reads back.
     */
    fun newInstance(skuId: String,spuType:String,expiryDate:Boolean): ClassDetailWrittenFragment {
        val fragment = ClassDetailWrittenFragment()
        val args = Bundle()
        args.putString("skuId", skuId)
        args.putString("spuType", spuType)
        args.putBoolean("expiryDate", expiryDate)
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int = R.layout.fragment_calss_detail_written

    /**
     * Left empty, so this fragment applies no immersion-bar setup of its own.
     */
    override fun initImmersionBar() {}

    /**
     * Must run before initData, because getList reads the skuId and spuType set here.
     */
    override fun initView() {
        // Paired with the unregister in onDestroy. Without it, the refresh subscribers below never
        // fire.
        EventBus.getDefault().register(this)
        // All three values are read only when skuId is present. Without arguments, the defaults of
        // an empty string, an empty string and false stay in place.
        if (arguments?.get("skuId")!=null){
            skuId = arguments?.get("skuId") as String
            spuType = arguments?.get("spuType") as String
            expiryDate = arguments?.get("expiryDate") as Boolean
        }
        requireView().findViewById<StickyHeaderLayout>(R.id.stickyHl).setSticky(true)
        requireView().findViewById<RecyclerView>(R.id.writtenRv).layoutManager = LinearLayoutManager(activity)
        // Turning off nested scrolling and the item animator leaves scrolling to the enclosing
        // layout and makes expand and collapse changes show without animation.
        requireView().findViewById<RecyclerView>(R.id.writtenRv).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.writtenRv).itemAnimator = null
        groupAdapter = ClassGroupAdapter(activity, list, this)
        // Only one group is open at a time. A tap on an open header collapses it, and a tap on a
        // closed one either expands it (closing the others) or loads its lessons first.
        groupAdapter!!.setOnHeaderClickListener { adapter, holder, groupPosition ->
            if (spuType != "8") {
                var map = mutableMapOf<String, String>()
                map["skuid"] = skuId
                map["itemId"] = list[groupPosition].id
                map["name"] = list[groupPosition].name
                MobclickAgent.onEvent(activity, "event140", map)
                adapter as ClassGroupAdapter
                //如果之前是展开状态 则直接关闭
                if (adapter.isExpand(groupPosition)){
                    adapter.collapseGroup(groupPosition)
                }else {
                    // isHasData marks a group whose lessons are already loaded, so the network
                    // call is skipped. Otherwise getItemList fetches them and passes groupPosition
                    // on to its observer.
                    if (list[groupPosition].isHasData) {
                        adapter.expandGroupCloseOther(groupPosition)
                    }else{
                        getItemList(groupPosition, list[groupPosition].id)
                    }
                }
            }

        }
        requireView().findViewById<RecyclerView>(R.id.writtenRv).adapter = groupAdapter
        // Switches the status view to its content state straight away, before any data has loaded.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun initListener() {
    }

    override fun initData() {
        this.getList()
    }

    /**
     * 获取课程详情--列表
     */
    fun getList() {
        (activity as MyClassDetailActivity).showDialog()
        // The same paging arguments ("1", "100", skuId, "1") go to both endpoints. Only the
        // service method and the observer class differ.
        if (spuType == "8"){
            RetrofitFactory.getFactory().createService().listZeroCourseLesNew("1",
                    "100", skuId, "1").compose(bindToLifecycle()).
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ZeroCourseObserver(this, activity))
        }else {
            RetrofitFactory.getFactory().createService().listCourseNew("1",
                    "100", skuId, "1").compose(bindToLifecycle()).
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(CourseObserver(this, activity))
        }
    }

    /**
     * 展开获取相应的item内容
     */
    private fun getItemList(position: Int, courseId: String) {
        (activity as MyClassDetailActivity).showDialog()
        // The chain is subscribed inside apply, where this is the observable. That is why the
        // fragment has to be named as this@ClassDetailWrittenFragment, and the value that apply
        // returns is not used.
        RetrofitFactory.getFactory().createService().listUserCourseLespByCourseId(courseId).compose(bindToLifecycle())
                .apply {
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ItemListObserver(this@ClassDetailWrittenFragment, position, activity))
                }
    }

    /**
     * 获取课程item的进度条
     */
    private fun getItemProgressList(position: Int, itemPosition: Int, lesperiodId: String) {
        (activity as MyClassDetailActivity).showDialog()
        // Gives the observer both the group and the child position so it can find the lesson whose
        // progress it loads. It uses the same apply pattern as getItemList.
        RetrofitFactory.getFactory().createService().getUserLesperiodProgressVo(lesperiodId).compose(bindToLifecycle())
                .apply {
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ItemProgressObserver(this@ClassDetailWrittenFragment, position, itemPosition, activity))
                }
    }

    /**
     * 播放
     */
    override fun clickPlay(groupPosition: Int, childPosition: Int) {
        // Looked up before the expiry check, so a bad position throws even for an expired class.
        var bean = list[groupPosition].listLesperiod[childPosition]
        if (expiryDate){
            ToastUtil.showShort(activity,"班级已过期，有问题请联系小师兄哟~")
        }else {
            // Types "1", "5", "4" and "6" branch on status. Type "2" builds a video quality list,
            // and any other type does nothing.
            if (bean?.type == "1" || bean?.type == "5" || bean?.type == "4" || bean?.type == "6") {
                // Status "40" opens a replay, "30" only shows the still-generating toast, and "20"
                // enters a room at once. Any other status first passes the start-time check in the
                // final else.
                if (bean?.status == "40") {
                    var map = mutableMapOf<String, String>()
                    map["skuid"] = skuId
                    map["itemId"] = bean.id
                    map["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event141", map)
                    // The replay login takes userid, roomid, liveid and recordid from the query
                    // string of urlLivePlayback. A missing parameter becomes an empty string, and
                    // the last argument is "1" for types 1 and 5 and "2" for types 4 and 6.
                    if (bean.urlLivePlayback != null && bean.urlLivePlayback.isNotEmpty()) {// 回放播放
                        val uri = Uri.parse(bean.urlLivePlayback)
                        (activity as MyClassDetailActivity).loginToCcReplay(uri.getQueryParameter("userid") ?: "",
                                uri.getQueryParameter("roomid") ?: "", uri.getQueryParameter("liveid") ?: "",
                                uri.getQueryParameter("recordid") ?: "",
                                App.instance.ccToken ?: "", bean.teacherId ?: "", bean.id, skuId, bean.name,if (bean.type == "1" || bean.type == "5")"1" else "2")
                    } else {
                        ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                    }
                } else if (bean?.status == "30") {
                    ToastUtil.showShort(activity, "回放生成中,请稍后重试")
                } else if (bean?.status == "20") {
                    var map = mutableMapOf<String, String>()
                    map["skuid"] = skuId
                    map["itemId"] = bean.id
                    map["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event148", map)
                    // urlLiveStudent supplies roomid and userid for every live path below.
                    val uri = Uri.parse(bean.urlLiveStudent)
                    // Types 1 and 5 always call loginToCcLive with false. For types 4 and 6, role
                    // "1" goes to loginToCcRoom, watchType "2" only shows AlertMiniFragment, and
                    // any other case calls loginToCcLive with true.
                    if (bean.type == "1" || bean.type == "5") {
                        (activity as MyClassDetailActivity).loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                uri.getQueryParameter("userid") ?: "", App.instance.ccToken
                                ?: "", bean.teacherId
                                ?: "", bean.id, skuId, false)
                    } else if (bean.type == "4" || bean.type == "6") {//班课
                        if (bean.role == "1") {//老师可以进活动教室
                            (activity as MyClassDetailActivity).loginToCcRoom(uri.getQueryParameter("roomid") ?: "",
                                    uri.getQueryParameter("userid") ?: "",
                                    bean.teacherId ?: "", bean.id, bean.name)
                        } else {
                            if (bean.watchType != null && bean.watchType == "2") {
                                val alertFragment = AlertMiniFragment().newInstance()
                                alertFragment!!.show(childFragmentManager, "AlertMiniFragment")
                            } else {
                                (activity as MyClassDetailActivity).loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                        uri.getQueryParameter("userid") ?: "", App.instance.ccToken
                                        ?: "", bean.teacherId
                                        ?: "", bean.id, skuId, true)
                            }
                        }
                    }
                } else {
                    // The not-started path uses bean!!, which throws if the lesson entry is null,
                    // unlike the null-safe checks above.
                    var map = mutableMapOf<String, String>()
                    map["skuid"] = skuId
                    map["itemId"] = bean!!.id
                    map["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event142", map)

                    // Formatting App.instance.time to whole seconds and parsing it back drops the
                    // milliseconds, so both times are compared at second precision with the same
                    // default zone. parse throws if beginDate does not match this pattern.
                    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date = formatter.format(Date(App.instance.time))
                    val parse: Date = formatter.parse(date)
                    val parse2: Date = formatter.parse(bean.beginDate)
                    // Adds ten minutes (600000 ms). With beginDate 10:00:00, a current time of
                    // 09:50:00 gives 10:00:00, compareTo returns 0 and entry is allowed, while
                    // 09:49:59 is refused.
                    val currentTime = parse.time + 600000
                    val compareTo = currentTime.compareTo(parse2.time)
                    // Once the time passes, the room entry logic is the same as in the status "20"
                    // branch.
                    if (compareTo >= 0) {
                        val uri = Uri.parse(bean.urlLiveStudent)
                        if (bean.type == "1" || bean.type == "5") {
                            (activity as MyClassDetailActivity).loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                    uri.getQueryParameter("userid") ?: "", App.instance.ccToken
                                    ?: "", bean.teacherId
                                    ?: "", bean.id, skuId, false)
                        } else if (bean.type == "4" || bean.type == "6") {//班课
                            if (bean.role == "1") {//老师可以进活动教室
                                (activity as MyClassDetailActivity).loginToCcRoom(uri.getQueryParameter("roomid") ?: "",
                                        uri.getQueryParameter("userid") ?: "",
                                        bean.teacherId ?: "", bean.id, bean.name)
                            } else {
                                if (bean.watchType != null && bean.watchType == "2") {
                                    val alertFragment = AlertMiniFragment().newInstance()
                                    alertFragment!!.show(childFragmentManager, "AlertMiniFragment")
                                } else {
                                    (activity as MyClassDetailActivity).loginToCcLive(uri.getQueryParameter("roomid") ?: "",
                                            uri.getQueryParameter("userid") ?: "", App.instance.ccToken
                                            ?: "", bean.teacherId
                                            ?: "", bean.id, skuId, true)
                                }
                            }
                        }
                    } else {
                        // Shown when the current time plus ten minutes is still before beginDate.
                        ToastUtil.showShort(activity, "老师还未开课，请等待")
                    }
                }
            } else if (bean?.type == "2") {
                // This local list shadows the list field, so the group rows are untouched here.
                var map = mutableMapOf<String, String>()
                map["skuid"] = skuId
                map["itemId"] = bean.id
                map["name"] = bean.name
                MobclickAgent.onEvent(activity, "event149", map)
                var list = ArrayList<QualityBean>()
                // Qualities are added in a fixed order: 标清, 高清, 原画. Only URLs that are non-null
                // and non-empty are added, so the list holds between zero and three entries.
                if (bean.urlVideoBd != null && bean.urlVideoBd.isNotEmpty()) {
                    var qualityBean = QualityBean()
                    qualityBean.url = bean.urlVideoBd
                    qualityBean.title = "标清"
                    list.add(qualityBean)
                }
                if (bean.urlVideoHd != null && bean.urlVideoHd.isNotEmpty()) {
                    var qualityBean = QualityBean()
                    qualityBean.url = bean.urlVideoHd
                    qualityBean.title = "高清"
                    list.add(qualityBean)
                }
                if (bean.urlVideoSource != null && bean.urlVideoSource.isNotEmpty()) {
                    var qualityBean = QualityBean()
                    qualityBean.url = bean.urlVideoSource
                    qualityBean.title = "原画"
                    list.add(qualityBean)
                }
                // When none of the three URLs is set, the tap does nothing. Otherwise the replay
                // screen gets the quality list and the lesson's id and name, with examType "1".
                if (list.isNotEmpty()) {
                    startActivity(Intent(activity, RePlayRecordingActivity::class.java).putParcelableArrayListExtra("url", list)
                            .putExtra("relationId", bean.id).putExtra("title", bean.name).putExtra("examType", "1").putExtra("skuId", skuId))
                }
            }
        }
    }

    /**
     * 课件
     */
    override fun clickCourseware(groupPosition: Int, childPosition: Int) {
        // The bean is looked up only after the expiry check here, whereas clickPlay and
        // clickHomeWork look it up before.
        if (expiryDate){
            ToastUtil.showShort(activity,"班级已过期，有问题请联系小师兄哟~")
        }else {
            var bean = list[groupPosition].listLesperiod[childPosition]
            var map = mutableMapOf<String, String>()
            map["skuid"] = skuId
            map["itemId"] = bean.id
            map["name"] = bean.name
            MobclickAgent.onEvent(activity, "event143", map)
            // The analytics event above is still sent for a fast double click. Only the document
            // request is skipped.
            if (!ButtonUtils.isFastDoubleClick()) {
                listLesperiodDocByLesperiodId(bean.id)
            }
        }
    }

    /**
     * 作业（课后作业）
     */
    override fun clickHomeWork(groupPosition: Int, childPosition: Int) {
        var bean = list[groupPosition].listLesperiod[childPosition]
        if (expiryDate){
            ToastUtil.showShort(activity,"班级已过期，有问题请联系小师兄哟~")
        }else {
            if (!ButtonUtils.isFastDoubleClick()) {
                // Status "1" opens a new attempt, "2" and "4" open the report with identical
                // extras (apart from the analytics event), "3" only shows a toast, and any other
                // status does nothing.
                if (bean?.workStatus == "1") {//去做作业
                    var map = mutableMapOf<String, String>()
                    map["skuid"] = skuId
                    map["itemId"] = bean.id
                    map["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event144", map)
                    var intent = Intent(activity, TakingExamActivity::class.java)
                    intent.putExtra("relationId", bean.examPaperId)
                    intent.putExtra("id", bean.examPaperId)
                    // The stored exam_subject_id from the "jswApp" preferences is used when it is
                    // non-empty, otherwise "0". The preference is read twice for this check.
                    intent.putExtra("subjectId", if (SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString().isNotEmpty())
                        SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString() else "0")
                    intent.putExtra("type", "0")
                    intent.putExtra("relationType", "2")
                    intent.putExtra("catg", "27")
                    intent.putExtra("title", "课后作业")
                    intent.putExtra("catgName", "课后作业")
                    startActivity(intent)
                } else if (bean?.workStatus == "2") {//查看作业
                    var map = mutableMapOf<String, String>()
                    map["skuid"] = skuId
                    map["itemId"] = bean.id
                    map["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event145", map)
                    var intent = Intent(activity, TakingExamActivity::class.java)
                    intent.putExtra("subjectId", if (SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString().isNotEmpty())
                        SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString() else "0")
                    intent.putExtra("showReport", true)
                    intent.putExtra("reportId", bean.userExamPaperId)
                    intent.putExtra("relationType", "2")
                    intent.putExtra("catg", "27")
                    intent.putExtra("id", bean.examPaperId)
                    intent.putExtra("tips", "1")
                    intent.putExtra("title", "课后作业")
                    startActivity(intent)
                } else if (bean?.workStatus == "3") {//老师批注中
                    ToastUtil.showShort(activity, "老师批注中")
                } else if (bean?.workStatus == "4") {//查看批注跳转考试报告
                    var map = mutableMapOf<String, String>()
                    map["skuid"] = skuId
                    map["itemId"] = bean.id
                    map["name"] = bean.name
                    MobclickAgent.onEvent(activity, "event146", map)
                    var intent = Intent(activity, TakingExamActivity::class.java)
                    intent.putExtra("subjectId", if (SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString().isNotEmpty())
                        SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString() else "0")
                    intent.putExtra("showReport", true)
                    intent.putExtra("reportId", bean.userExamPaperId)
                    intent.putExtra("relationType", "2")
                    intent.putExtra("catg", "27")
                    intent.putExtra("id", bean.examPaperId)
                    intent.putExtra("tips", "1")
                    intent.putExtra("title", "课后作业")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Has no expiry or double-click guard, so every tap sends a progress request.
     */
    override fun clickMore(groupPosition: Int, childPosition: Int) {
        var bean = list[groupPosition].listLesperiod[childPosition]
        getItemProgressList(groupPosition, childPosition, bean.id)
    }

    /**
     * 文件
     */
    private fun listLesperiodDocByLesperiodId(s: String) {
        // Only the first document in the response is opened. Any further entries are ignored.
        RetrofitFactory.getFactory().createService().listLesperiodDocByLesperiodId(s).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CourseLesperiodBean>(activity!!) {
                    override fun onSuccess(bean: CourseLesperiodBean?) {
                        if (bean != null) {
                            // Code 0 with a non-empty data list opens a document. A non-zero code
                            // shows the server message when one exists, and a null body is
                            // ignored.
                            if (bean.code == 0) {
                                if (bean.data != null && bean.data.isNotEmpty()) {
                                    // A URL with this prefix opens in WebsActivity, prefixed with
                                    // ConstantUtils.OFFICE_ONE. Any other URL is first resolved
                                    // through wholeUrl, with a null URL becoming an empty string.
                                    if (bean.data?.get(0)?.url?.startsWith("https://docs.example") == true) {
                                        startActivity(Intent(activity, WebsActivity::class.java).putExtra("webUrl", ConstantUtils.OFFICE_ONE
                                                + bean.data.get(0)?.url).putExtra("title", if (bean.data.get(0)?.name != null) bean.data.get(0)?.name else ""))
                                    } else {
                                        // A null document name becomes an empty title in both
                                        // branches, so the !! cannot fail.
                                        wholeUrl(bean.data[0]?.url
                                                ?: "", (if (bean.data.get(0)?.name != null)
                                            bean.data.get(0)?.name else "")!!)
                                    }
                                }
                            } else if (bean.message != null) {
                                ToastUtil.showShort(activity, bean.message)
                            }
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    /**
     * 获取文件URL
     */
    private fun wholeUrl(fileName: String, title: String) {
        // fileName receives the document's url from listLesperiodDocByLesperiodId.
        // WrittenWholeUrlObserver gets the title with this fragment and handles the result.
        RetrofitFactory.getFactory().createService().wholeUrl(fileName).compose(bindToLifecycle())
                .apply {
                    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(WrittenWholeUrlObserver(this@ClassDetailWrittenFragment, title, activity))
                }
    }

    /**
     * 课后作业刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        // A homework refresh reloads the whole group list rather than a single lesson.
        this.getList()
    }

    /**
     * 抢课成功刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRobSuccessEvent(event: RobSuccessEvent) {
        // Also reloads the whole list, using the same call as initData.
        this.getList()
    }

    /**
     * Left empty. Taps are handled by the adapter callbacks and the header listener.
     */
    override fun onClick(v: View?) {

    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so neither refresh subscriber can call getList after
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
