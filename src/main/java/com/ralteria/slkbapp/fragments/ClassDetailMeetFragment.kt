/*
 * Shows a class's course groups as a sticky-header list whose lessons open live rooms, replays,
 * on-demand videos, homework exams or courseware. Arguments read in initView set the SKU, the
 * product type and the expiry flag, and every handler reads them afterwards. initData loads the
 * groups through getList, and the two EventBus events reload them. Header taps expand a group or
 * fetch its lessons. The OnClassGroupAdapterListener callbacks index into the same list by group
 * and child position. Every handler casts the host activity to MyClassDetailActivity, so the
 * fragment needs that activity as its host.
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
import com.ralteria.slkbapp.entitys.ListLesperiodBean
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
 * Acts as the adapter's click listener, so clickPlay, clickHomeWork, clickCourseware and clickMore
 * all receive positions that point into the list field below.
 */
class ClassDetailMeetFragment : BaseFragment(), ClassGroupAdapter.OnClassGroupAdapterListener {
    /**
     * Empty until initView reads the "skuId" argument; it is sent with every analytics event and
     * list request.
     */
    private var skuId: String = ""
    /**
     * Compared against "8" to pick the list endpoint and to turn header taps off; any other value
     * takes the default path.
     */
    private var spuType: String = ""
    /**
     * When true, clickPlay, clickHomeWork and clickCourseware show the expiry toast and return
     * before doing anything else.
     */
    private var expiryDate: Boolean = false
    /**
     * Group rows, each holding its lessons in listLesperiod; the click handlers index it with
     * adapter positions and force it non-null with !!.
     */
    internal var list: ArrayList<ClassCourseBean.DataBean.RecordsBean>? = ArrayList()
    /**
     * Assigned once in initView; the header listener gets it back as the adapter argument.
     */
    internal var groupAdapter: ClassGroupAdapter? = null

    /**
     * Packs the three values under the keys that initView reads back, with matching String, String
     * and Boolean types so the casts there succeed.
     */
    fun newInstance(skuId: String, spuType: String, expiryDate: Boolean): ClassDetailMeetFragment {
        val fragment = ClassDetailMeetFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        bundle.putString("spuType", spuType)
        bundle.putBoolean("expiryDate", expiryDate)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The fragment reuses this layout, which must contain stickyHl, writtenRv and loadingLayout
     * for initView's lookups to succeed.
     */
    override fun getContentView() = R.layout.fragment_calss_detail_written

    override fun initImmersionBar() {

    }

    /**
     * Registers with EventBus here; onDestroy holds the matching unregister, so the two must stay
     * paired.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        // The three fields are read only when "skuId" is present; without it they keep their
        // defaults of "", "" and false.
        if (arguments?.get("skuId") != null) {
            skuId = requireArguments().get("skuId") as String
            spuType = requireArguments().get("spuType") as String
            expiryDate = requireArguments().get("expiryDate") as Boolean
        }
        // Sticky mode keeps the current group header pinned at the top while its lessons scroll.
        requireView().findViewById<StickyHeaderLayout>(R.id.stickyHl).apply {
            setSticky(true)
        }
        requireView().findViewById<RecyclerView>(R.id.writtenRv).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        // Nested scrolling is turned off, so the list does not pass scroll events up to an
        // enclosing scrolling parent.
        requireView().findViewById<RecyclerView>(R.id.writtenRv).apply {
            isNestedScrollingEnabled = false
        }
        // A null item animator means expanding or collapsing a group changes rows without the
        // default change animations.
        requireView().findViewById<RecyclerView>(R.id.writtenRv).apply {
            itemAnimator = null
        }
        // The adapter is built with the list object held at this moment, so the field should be
        // filled in place rather than reassigned.
        groupAdapter = ClassGroupAdapter(activity, list, this)

        // When spuType is "8" a header tap does nothing at all, including the analytics event.
        groupAdapter!!.setOnHeaderClickListener { adapter, holder, groupPosition ->
            if (spuType != "8") {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["itemId"] = list!![groupPosition].id!!
                map["name"] = list!![groupPosition].name!!
                MobclickAgent.onEvent(activity, "event140", map)
                // The adapter argument is cast back to ClassGroupAdapter and shadows the field
                // within this block.
                val groupAdapter = adapter as ClassGroupAdapter
                // An expanded group collapses. A collapsed group with isHasData set opens and
                // closes the others. A collapsed group without data fetches its lessons first.
                if (groupAdapter.isExpand(groupPosition)) {
                    groupAdapter.collapseGroup(groupPosition)
                } else {
                    if (list!![groupPosition].isHasData) {
                        groupAdapter.expandGroupCloseOther(groupPosition)
                    } else {
                        // The group position goes to the observer with the request, so the result
                        // is tied to the tapped header.
                        getItemList(groupPosition, list!![groupPosition].id!!)
                    }
                }
            }

        }
        // The adapter is attached only after its header listener is set, so no tap can arrive
        // before the listener exists.
        requireView().findViewById<RecyclerView>(R.id.writtenRv).apply {
            adapter = groupAdapter
        }
        // The content view is shown straight away rather than a loading state, before getList has
        // run.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    /**
     * Runs getList once per call; the two EventBus handlers call the same method to reload.
     */
    override fun initData() {
        getList()
    }

    override fun initListener() {

    }

    override fun onClick(v: View) {

    }

    /**
     * Routes a lesson tap by type and then by status. Types "1", "5", "4" and "6" take the live
     * and replay paths, type "2" builds on-demand qualities, and any other type does nothing.
     */
    override fun clickPlay(groupPosition: Int, childPosition: Int) {
        val bean =
            list!![groupPosition].listLesperiod[childPosition]
        // This check comes before any analytics event, so taps on an expired class are not logged.
        if (expiryDate) {
            ToastUtil.showShort(
                activity,
                "班级已过期，有问题请联系小师兄哟~"
            )
            return
        }
        // The safe calls make a null bean fall through every branch, so nothing happens for it.
        if (bean?.type == "1" || bean?.type == "5" || bean?.type == "4" || bean?.type == "6") {
            // Status "20" joins at once. "30" only shows a toast, "40" opens the replay, and any
            // other status goes through the start-time check.
            if (bean?.status == "20") {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["itemId"] = bean.id!!
                map["name"] = bean.name!!
                MobclickAgent.onEvent(activity, "event153", map)
                // The room and user ids come from the query string of urlLiveStudent; a missing
                // parameter or a null ccToken becomes "".
                var uri = Uri.parse(bean.urlLiveStudent)
                // Types "1" and "5" always go to loginToCcLive with false as the last argument.
                // Types "4" and "6" branch on role and watchType.
                when (bean.type) {
                    "1", "5" -> {
                        (activity as MyClassDetailActivity).loginToCcLive(
                            uri.getQueryParameter("roomid") ?: "",
                            uri.getQueryParameter("userid") ?: "",
                            App.instance.ccToken ?: "",
                            bean.teacherId ?: "",
                            bean.id!!, skuId, false
                        )
                    }
                    "4", "6" -> {
                        // Role "1" wins over watchType. Only when role differs does watchType "2"
                        // show AlertMiniFragment instead of joining; otherwise loginToCcLive gets
                        // true.
                        if (bean.role == "1") {
                            (activity as MyClassDetailActivity).loginToCcRoom(
                                uri.getQueryParameter("roomid") ?: "",
                                uri.getQueryParameter("userid") ?: "",
                                bean.teacherId ?: "",
                                bean.id!!,
                                bean.name!!
                            )
                        } else if (bean.watchType == "2") {
                            AlertMiniFragment().newInstance()!!
                                .show(childFragmentManager, "AlertMiniFragment")
                        } else {
                            (activity as MyClassDetailActivity).loginToCcLive(
                                uri.getQueryParameter("roomid") ?: "",
                                uri.getQueryParameter("userid") ?: "",
                                App.instance.ccToken ?: "",
                                bean.teacherId ?: "",
                                bean.id!!, skuId, true
                            )
                        }
                    }
                }
            } else if (bean?.status == "30") {
                // Status "30" only informs the user; no analytics event is logged.
                ToastUtil.showShort(
                    activity,
                    "回放生成中,请稍后重试"
                )
            } else if (bean?.status == "40") {
                // The event is logged before the URL check, so it is counted even when the
                // empty-URL toast follows.
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["itemId"] = bean.id!!
                map["name"] = bean.name!!
                MobclickAgent.onEvent(activity, "event152", map)
                // A null or empty playback URL shows the same still-generating toast as status
                // "30".
                if (bean.urlLivePlayback != null && bean.urlLivePlayback!!.isNotEmpty()) {
                    // Parameters are read from urlLivePlayback in the order userid, roomid,
                    // liveid, recordid. The last argument is "1" for types "1" and "5" and "2" for
                    // "4" and "6".
                    var uri = Uri.parse(bean.urlLivePlayback)
                    (activity as MyClassDetailActivity).loginToCcReplay(
                        uri.getQueryParameter("userid") ?: "",
                        uri.getQueryParameter("roomid") ?: "",
                        uri.getQueryParameter("liveid") ?: "",
                        uri.getQueryParameter("recordid") ?: "",
                        App.instance.ccToken ?: "",
                        bean.teacherId ?: "",
                        bean.id!!, skuId, bean.name!!,
                        if (bean.type == "1" || bean.type == "5") {
                            "1"
                        } else {
                            "2"
                        }
                    )
                } else {
                    ToastUtil.showShort(
                        activity,
                        "回放生成中,请稍后重试"
                    )
                }
            } else {
                // The event is logged before the start-time check, so it is counted even when the
                // not-started toast follows.
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["itemId"] = bean.id!!
                map["name"] = bean.name!!
                MobclickAgent.onEvent(activity, "event151", map)
                // Both times go through the pattern "yyyy-MM-dd HH:mm:ss", so beginDate has to
                // match it for parse to succeed.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Formatting and parsing App.instance.time drops its milliseconds, so the
                // comparison works in whole seconds.
                val nowTime = dateFormat.format(Date(App.instance.time))
                val date1 = dateFormat.parse(nowTime)
                val date2 = dateFormat.parse(bean?.beginDate)
                var date1NewTime = date1.time
                // 开课前10分钟可进入
                date1NewTime += (10 * 60 * 1000)
                // Example: now 09:50:00 plus 600000 ms gives 10:00:00, which is >= a beginDate of
                // 10:00:00, so joining is allowed. At 09:49:59 the toast shows instead.
                if (date1NewTime >= date2.time) {
                    var uri = Uri.parse(bean.urlLiveStudent)
                    // After the time check passes, the routing by type, role and watchType is the
                    // same as for status "20".
                    when (bean?.type) {
                        "1", "5" -> {
                            (activity as MyClassDetailActivity).loginToCcLive(
                                uri.getQueryParameter("roomid") ?: "",
                                uri.getQueryParameter("userid") ?: "",
                                App.instance.ccToken ?: "",
                                bean.teacherId ?: "",
                                bean.id!!, skuId, false
                            )
                        }
                        "4", "6" -> {
                            if (bean.role == "1") {
                                (activity as MyClassDetailActivity).loginToCcRoom(
                                    uri.getQueryParameter("roomid") ?: "",
                                    uri.getQueryParameter("userid") ?: "",
                                    bean.teacherId ?: "",
                                    bean.id!!,
                                    bean.name!!
                                )
                            } else if (bean.watchType == "2") {
                                AlertMiniFragment().newInstance()!!
                                    .show(childFragmentManager, "AlertMiniFragment")
                            } else {
                                (activity as MyClassDetailActivity).loginToCcLive(
                                    uri.getQueryParameter("roomid") ?: "",
                                    uri.getQueryParameter("userid") ?: "",
                                    App.instance.ccToken ?: "",
                                    bean.teacherId ?: "",
                                    bean.id!!, skuId, true
                                )
                            }

                        }
                    }
                } else {
                    // Shown when the shifted current time is still before beginDate.
                    ToastUtil.showShort(
                        activity,
                        "老师还未开课，请等待"
                    )
                }
            }
        } else if (bean?.type == "2") {
            //点播
            val map = HashMap<String, String>()
            // The event is logged before any URL checks, so it is counted even when no quality is
            // available.
            map["skuid"] = skuId
            map["itemId"] = bean.id!!
            map["name"] = bean.name!!
            MobclickAgent.onEvent(activity, "event154", map)
            // This local list shadows the list field; it collects the qualities passed to the
            // player.
            val list = ArrayList<QualityBean>()
            // Each non-empty URL adds one entry, in the order 标清, 高清, 原画. For example, with only
            // the HD and source URLs set the list holds two entries.
            if (bean?.urlVideoBd != null && bean?.urlVideoBd!!.isNotEmpty()) {
                val bean1 = QualityBean()
                bean1.url = bean?.urlVideoBd
                bean1.title = "标清"
                list.add(bean1)
            }
            if (bean?.urlVideoHd != null && bean?.urlVideoHd!!.isNotEmpty()) {
                val bean1 = QualityBean()
                bean1.url = bean?.urlVideoHd
                bean1.title = "高清"
                list.add(bean1)
            }
            if (bean?.urlVideoSource != null && bean?.urlVideoSource!!.isNotEmpty()) {
                val bean1 = QualityBean()
                bean1.url = bean?.urlVideoSource
                bean1.title = "原画"
                list.add(bean1)
            }

            // When all three URLs are null or empty, nothing opens and no message is shown.
            if (list.isNotEmpty()) {
                // The player gets the quality list under "url" and the lesson id as "relationId",
                // with examType "1".
                val intent = Intent(activity, RePlayRecordingActivity::class.java)
                intent.putParcelableArrayListExtra("url", list)
                intent.putExtra("relationId", bean?.id)
                intent.putExtra("examType", "1")
                intent.putExtra("title", bean.name)
                intent.putExtra("skuId", skuId)
                startActivity(
                    intent
                )
            }
        }
    }

    /**
     * Picks the exam screen by workStatus. Taps with another status, or a fast repeat tap, do
     * nothing.
     */
    override fun clickHomeWork(groupPosition: Int, childPosition: Int) {
        val bean =
            list!![groupPosition].listLesperiod[childPosition]
        // The expiry check runs before the double-click check, so an expired class always gets the
        // toast.
        if (expiryDate) {
            ToastUtil.showShort(
                activity,
                "班级已过期，有问题请联系小师兄哟~"
            )
            return
        }
        when {
            // This is the first when branch, so a fast repeat tap is dropped before any status is
            // checked or logged.
            ButtonUtils.isFastDoubleClick() -> {

            }
            // Status "1" opens a fresh attempt: examPaperId goes in as both "relationId" and "id",
            // with type "0" and catgName set.
            bean?.workStatus == "1" -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["itemId"] = bean.id!!
                map["name"] = bean.name!!
                MobclickAgent.onEvent(activity, "event156", map)
                val intent = Intent(activity, TakingExamActivity::class.java)
                intent.putExtra(
                    "relationId",
                    bean.examPaperId
                )
                intent.putExtra("id", bean.examPaperId)
                // subjectId comes from the "jswApp" preference "exam_subject_id", with "0" when
                // the stored value is empty; the preference is read twice.
                intent.putExtra(
                    "subjectId",
                    if (SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString()
                            .isNotEmpty()
                    ) {
                        SPUtils.getStringPreference(requireContext(),
                                                    "jswApp",
                                                    "exam_subject_id",
                                                    "").toString()
                    } else {
                        "0"
                    }
                )
                intent.putExtra("type", "0")
                intent.putExtra("relationType", "2")
                intent.putExtra("catg", "27")
                intent.putExtra(
                    "title",
                    "课后作业"
                )
                intent.putExtra("catgName", "课后作业")
                startActivity(intent)
            }
            // Statuses "2" and "4" open the same report view, with showReport true, reportId from
            // userExamPaperId and tips "1". They differ only in the analytics event name.
            bean?.workStatus == "2" -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["itemId"] = bean.id!!
                map["name"] = bean.name!!
                MobclickAgent.onEvent(activity, "event157", map)
                val intent = Intent(activity, TakingExamActivity::class.java)
                intent.putExtra(
                    "subjectId",
                    if (SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString()
                            .isNotEmpty()
                    ) {
                        SPUtils.getStringPreference(requireContext(),
                                                    "jswApp",
                                                    "exam_subject_id",
                                                    "").toString()
                    } else {
                        "0"
                    }
                )
                // Unlike status "1", no "relationId", "type" or "catgName" extras are sent here.
                intent.putExtra("reportId", bean.userExamPaperId)
                intent.putExtra("relationType", "2")
                intent.putExtra("catg", "27")
                intent.putExtra("showReport", true)
                intent.putExtra("id", bean.examPaperId)
                intent.putExtra("tips", "1")
                intent.putExtra(
                    "title",
                    "课后作业"
                )
                startActivity(intent)
            }
            // Status "3" only shows a toast and logs no event.
            bean?.workStatus == "3" -> {
                ToastUtil.showShort(
                    activity,
                    "老师批注中"
                )
            }
            // The extras match the status "2" branch; only their order and the event id differ.
            bean?.workStatus == "4" -> {
                val map = HashMap<String, String>()
                map["skuid"] = skuId
                map["itemId"] = bean.id!!
                map["name"] = bean.name!!
                MobclickAgent.onEvent(activity, "event158", map)
                val intent = Intent(activity, TakingExamActivity::class.java)
                intent.putExtra(
                    "subjectId",
                    if (SPUtils.getStringPreference(requireContext(), "jswApp", "exam_subject_id", "").toString()
                            .isNotEmpty()
                    ) {
                        SPUtils.getStringPreference(requireContext(),
                                                    "jswApp",
                                                    "exam_subject_id",
                                                    "").toString()
                    } else {
                        "0"
                    }
                )
                intent.putExtra("reportId", bean.userExamPaperId)
                intent.putExtra("relationType", "2")
                intent.putExtra("catg", "27")
                intent.putExtra("id", bean.examPaperId)
                intent.putExtra("tips", "1")
                intent.putExtra(
                    "title",
                    "课后作业"
                )
                intent.putExtra("showReport", true)
                startActivity(intent)
            }
        }

    }

    /**
     * Loads the lesson's document list and opens its first entry.
     */
    override fun clickCourseware(groupPosition: Int, childPosition: Int) {
        val bean =
            list!![groupPosition].listLesperiod[childPosition]
        if (expiryDate) {
            ToastUtil.showShort(
                activity,
                "班级已过期，有问题请联系小师兄哟~"
            )
            return
        }
        //课件
        val map = HashMap<String, String>()
        // The event is logged before the double-click check, so a fast repeat tap is still counted
        // but sends no request.
        map["skuid"] = skuId
        map["itemId"] = bean!!.id!!
        map["name"] = bean.name!!
        MobclickAgent.onEvent(activity, "event155", map)
        // A fast repeat tap skips the request, so one tap produces at most one document lookup.
        if (!ButtonUtils.isFastDoubleClick()) {
            listLesperiodDocByLesperiodId(bean.id!!)
        }
    }

    /**
     * Unlike the other click handlers, this one runs without checking expiryDate or double clicks.
     */
    override fun clickMore(groupPosition: Int, childPosition: Int) {
        // The cast to ListLesperiodBean will fail if the row holds another type. Both positions go
        // with the request so its result can be matched to the row.
        getItemProgressList(
            groupPosition,
            childPosition,
            (list!![groupPosition].listLesperiod[childPosition] as ListLesperiodBean).id!!
        )
    }

    /**
     * Called by initData and by both EventBus handlers. Both requests are bound to the fragment
     * lifecycle, run on the io scheduler and deliver on the main thread.
     */
    fun getList() {
        // spuType "8" uses listZeroCourseLesNews with GetListObserver. Every other value uses
        // listCourseNew with GetListCourseNewObserver, passing the same literal arguments.
        if (spuType == "8") {
            RetrofitFactory.getFactory().createService()
                .listZeroCourseLesNews("1", "100", skuId, "2")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetListObserver(this, activity))
        } else {
            // The same arguments, "1", "100", skuId and "2", go to the other endpoint.
            RetrofitFactory.getFactory().createService()
                .listCourseNew("1", "100", skuId, "2")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetListCourseNewObserver(this, activity))
        }
    }

    /**
     * Shows the activity dialog before the request; the result goes to GetItemListObserver
     * together with the group position.
     */
    private fun getItemList(position: Int, courseId: String) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory().createService().listUserCourseLespByCourseId(courseId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetItemListObserver(this, position, activity))
    }

    /**
     * Shows the activity dialog before fetching progress for lesperiodId; the result goes to the
     * observer with both positions.
     */
    private fun getItemProgressList(groupPosition: Int, childPosition: Int, lesperiodId: String) {
        (activity as MyClassDetailActivity).showDialog()
        RetrofitFactory.getFactory().createService().getUserLesperiodProgressVo(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetItemProgressListObserver(this, groupPosition, childPosition, activity))
    }

    /**
     * Unlike the other requests, this one shows no dialog first.
     */
    private fun listLesperiodDocByLesperiodId(lesperiodId: String) {
        RetrofitFactory.getFactory().createService().listLesperiodDocByLesperiodId(lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseLesperiodBean>(activity) {
                // A null response is ignored without any message.
                override fun onSuccess(t: CourseLesperiodBean?) {
                    if (t != null) {
                        // Code 0 opens a document. Any other code shows the server message when
                        // one is present.
                        if (t.code == 0) {
                            // Only the first document is used; a null or empty data list leaves
                            // the tap without any effect.
                            if (t.data != null && !t.data.isEmpty()) {
                                // A null url takes the else branch, where the null fallback
                                // applies. URLs with
                                // this prefix open in the web view after ConstantUtils.OFFICE_ONE.
                                // Any other URL is resolved through wholeUrl first.
                                if (t.data[0].url?.startsWith("https://files.example") == true) {
                                    startActivity(
                                        Intent(
                                            activity,
                                            WebsActivity::class.java
                                        )
                                            .putExtra(
                                                "webUrl",
                                                ConstantUtils.OFFICE_ONE + t.data[0].url
                                            )
                                            .putExtra(
                                                "title",
                                                if (t.data[0].name != null) {
                                                    t.data[0].name!!
                                                } else {
                                                    ""
                                                }

                                            )
                                    )
                                } else {
                                    // A null name or url becomes "" before the second lookup;
                                    // wholeUrl then passes the title to its observer.
                                    wholeUrl(
                                        if (t.data[0].url != null) {
                                            t.data[0].url!!
                                        } else {
                                            ""
                                        },
                                        if (t.data[0].name != null) {
                                            t.data[0].name!!
                                        } else {
                                            ""
                                        }


                                    )
                                }
                            }
                        } else {
                            // A non-zero code with a null message fails silently.
                            if (t.message != null) {
                                ToastUtil.showShort(
                                    activity,
                                    t.message
                                )
                            }
                        }
                    }
                }

                // Failures are not handled here; whatever BaseObserver does is all the user sees.
                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * Passes the file name to the wholeUrl endpoint and hands the title to WholeUrlObserver with
     * this fragment.
     */
    private fun wholeUrl(fileName: String, title: String) {
        RetrofitFactory.getFactory().createService()
            .wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WholeUrlObserver(this, title, activity))
    }

    /**
     * Runs on the main thread and reloads every group through getList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExercisesRefreshEvent(event: ExercisesRefreshEvent) {
        getList()
    }

    /**
     * Also reloads the whole list on the main thread, the same way as the exercises event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRobSuccessEvent(event: RobSuccessEvent) {
        getList()
    }

    /**
     * Unregisters before super.onDestroy so no event reaches the fragment after it is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
