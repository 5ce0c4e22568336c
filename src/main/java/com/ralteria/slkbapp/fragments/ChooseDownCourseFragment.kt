/*
 * Shows the courses of one sku as an expandable list of lessons and queues lesson videos for
 * offline download. Each onResume fetches the course list from the server and marks every lesson's
 * down flag from the locally stored download rows (2 cached, 1 caching). The outer adapter binds
 * one row per course, and a checked course shows an inner lesson adapter. Tapping a lesson, or
 * calling checkAll for every lesson, first checks the mobile-network setting, then reuses a stored
 * row with the same download URL or builds a new row with a fresh file path, saves it through the
 * DAO and starts a download. classTitle, imageUrl and keyVal, which go into each row, come only
 * from setData or checkAll, and progress events later turn finished lessons into cached ones.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import vellador.zhixing.com.vellador.utils.SPUtils

import com.arialyy.aria.core.Aria
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.SettingCacheActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.DownClassHourBean
import com.ralteria.slkbapp.entitys.DownLoadEntity
import com.ralteria.slkbapp.events.DownLoadProgressEvent
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.utils.NetUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.RoundRectLayout
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
* 选择课时下载
* */
class ChooseDownCourseFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Left empty; taps reach this screen through the adapters' item listeners and the pop-up's own
     * listener instead.
     */
    override fun onClick(v: View) {

    }

    /**
     * Nothing to set up here; the hosting screen's bars are left untouched.
     */
    override fun initImmersionBar() {
    }

    /**
     * The layout must contain downRv, loadingLayout and allLl, since the methods below look them
     * up by id.
     */
    override fun getContentView(): Int = R.layout.fragment_download_class_hour

    /**
     * Loading is started from onResume through getList, not here.
     */
    protected override fun initData() {

    }

    /**
     * Listeners are attached while the adapters are built in initView.
     */
    protected override fun initListener() {

    }

    /**
     * Registers with EventBus first so onDownLoadProgressEvent gets progress updates; onDestroy
     * undoes this registration. It then reads skuId and builds the outer adapter.
     */
    protected override fun initView() {
        EventBus.getDefault().register(this)
        // newInstance stores skuId as a String. A non-String value under this key would make the
        // cast throw, and a missing one leaves the earlier value.
        if (arguments?.get("skuId") != null) {
            skuId = arguments?.get("skuId") as String
        }
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        linearLayoutManager.isAutoMeasureEnabled = true
        // Vertical list of courses; auto-measure lets rows grow to fit their nested lesson lists.
        requireView().findViewById<RecyclerView>(R.id.downRv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.downRv).setHasFixedSize(true)
        // The fragment itself is passed as the item click listener, so a tap on a course row
        // reaches onItemClick, which toggles that course's isCheck.
        adapter =
            object : BaseRecyclerAdapter<DownClassHourBean.DataBean>(
                list,
                R.layout.item_choose_download_course_hour,
                this
            ) {
                // A fresh inner lesson adapter is built on every bind, so lesson flags changed
                // elsewhere show up after the course row is notified.
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: DownClassHourBean.DataBean?,
                    position: Int
                ) {
                    (holder?.findViewById(R.id.courseRl) as RoundRectLayout).setCornerRadius(5)
                    // isCheck drives both the check icon and whether the lesson list is visible.
                    // An unchecked course keeps its inner adapter but hides it.
                    if (model!!.isCheck) {
                        (holder?.findViewById(R.id.titleIv) as ImageView)
                            .setImageResource(R.drawable.icon_live_class_check)
                        holder?.findViewById(R.id.courseRv)!!.visibility = View.VISIBLE
                    } else {
                        (holder?.findViewById(R.id.titleIv) as ImageView)
                            .setImageResource(R.drawable.icon_live_class_uncheck)
                        holder?.findViewById(R.id.courseRv)!!.visibility = View.GONE
                    }
                    // examType 1 picks one exam icon, and any other value, including 0, picks the
                    // other.
                    if (model.getExamType() == 1) {
                        (holder?.findViewById(R.id.examTypeIv) as ImageView).setImageResource(R.drawable.icon_examtype_two)
                    } else {
                        (holder?.findViewById(R.id.examTypeIv) as ImageView).setImageResource(R.drawable.icon_examtype_one)
                    }
                    // A null course name is shown as an empty title rather than failing.
                    holder?.text(
                        R.id.titleTv,
                        model.getName() ?: ""
                    )
                    // Only a non-empty lesson list gets an adapter. The else branch clears the
                    // adapter so a recycled holder does not keep showing another course's lessons.
                    if (model.getListLesperiod() != null && model.getListLesperiod().isNotEmpty()) {
                        // The inner adapter wraps the course's own lesson list, so setDown calls
                        // on those objects are what the next bind of a lesson row shows.
                        val lessonAdapter =
                            object : BaseRecyclerAdapter<DownClassHourBean.DataBean.ListLesperiodBean>(model.getListLesperiod(),
                                R.layout.item_choose_download_course_hour_lesson,
                                object : AdapterView.OnItemClickListener {
                                    // Handles a tap on one lesson; position indexes model's lesson
                                    // list. Every path that passes the two early checks ends by
                                    // notifying this lesson row in the inner list, so its status
                                    // text is redrawn.
                                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                        run {
                                            // When NetUtil reports state 0 and the cache4G flag in
                                            // the jswApp preferences is false (its default), the
                                            // pop-up is shown and nothing is queued.
                                            if (NetUtil.getNetWorkState(activity) == 0 && !SPUtils.getBooleanPreference(activity!!,
                                                    "jswApp",
                                                    "cache4G",
                                                    false
                                                )
                                            ) {
                                                showWifiPop()
                                                return
                                            }
                                            // Counts this user's unfinished rows. Each whereOr
                                            // adds one OR group, and greenDAO joins the groups and
                                            // the user condition with AND, so a row must be in
                                            // state 0, 1 or 2 and of type 1, 2, 4, 5, 6 or 10.
                                            val downloadList = App.instance.getDaoSession()?.getDownLoadEntityDao()
                                                ?.queryBuilder()
                                                ?.whereOr(
                                                    DownLoadEntityDao.Properties.State.eq(0),
                                                    DownLoadEntityDao.Properties.State.eq(1),
                                                    DownLoadEntityDao.Properties.State.eq(2)
                                                ) //三种状态
                                                ?.whereOr(
                                                    DownLoadEntityDao.Properties.Type.eq(1),
                                                    DownLoadEntityDao.Properties.Type.eq(2),
                                                    DownLoadEntityDao.Properties.Type.eq(4),
                                                    DownLoadEntityDao.Properties.Type.eq(5),
                                                    DownLoadEntityDao.Properties.Type.eq(6),
                                                    DownLoadEntityDao.Properties.Type.eq(10)
                                                ) //6种类型
                                                ?.where(DownLoadEntityDao.Properties.UserId.eq(App.instance.getUser_2()?.getId()))
                                                ?.build()?.list()
                                            // Example: five rows already in state 1 block a sixth
                                            // tap with a toast, while rows in state 3 are not
                                            // counted. A null result, with no session, lets the
                                            // tap through.
                                            if (downloadList != null && downloadList.size >= 5) {
                                                ToastUtil.showShort(activity, "最多添加5个下载项")
                                                return
                                            }
                                            // The tapped lesson, taken by the inner adapter's
                                            // position.
                                            val lesperiodBean: DownClassHourBean.DataBean.ListLesperiodBean =
                                                model.getListLesperiod()[position]
                                            // Sends an analytics event carrying sku, course and
                                            // lesson ids before any download work starts.
                                            val map: MutableMap<String, String> = HashMap()
                                            map["skuid"] = skuId
                                            map["courseId"] = model.getId()
                                            map["lesperiod"] = lesperiodBean.getId()
                                            MobclickAgent.onEvent(activity, "event167", map)
                                            // Only a lesson with down 0 is queued; tapping one
                                            // that is caching or cached just redraws its row.
                                            if (lesperiodBean.getDown() == 0) {
                                                // Clears the session's cached entities so the lookup
                                                // below reads current rows from the database rather
                                                // than stale in-memory copies.
                                                App.instance.getDaoSession()!!.clear()
                                                //替换为下载域名后查询
                                                val results = App.instance.getDaoSession()!!.getDownLoadEntityDao()
                                                    .queryBuilder()
                                                    .where(
                                                        DownLoadEntityDao.Properties.DownloadUrl.eq(
                                                            lesperiodBean.getUrlLiveDownload()
                                                                .replace("http://vod-origin.example",
                                                                    "http://vod.example")
                                                        )
                                                    ).build().list()
                                                // A row with the same rewritten URL already exists.
                                                // The new row copies its state, size, progress and
                                                // file path, so both rows point at the same file.
                                                // The lesson is then shown as cached (2) when that
                                                // row is finished (3), otherwise as caching (1).
                                                if (results != null && results.size > 0 && results[0] != null) {
                                                    val downLoadEntity = DownLoadEntity()
                                                    // classTitle, keyVal and imageUrl come from the
                                                    // fragment fields that setData or checkAll filled
                                                    // in.
                                                    downLoadEntity.classTitle = (classTitle)
                                                    downLoadEntity.skuId = skuId
                                                    downLoadEntity.keyVal = keyVal
                                                    downLoadEntity.courseTitle = model.getName()
                                                    downLoadEntity.courseId = (model.getId())
                                                    //类型 3 存为 10
                                                    if (lesperiodBean.getType() == 3) {
                                                        downLoadEntity.type = (10)
                                                    } else {
                                                        downLoadEntity.type = (lesperiodBean.getType())
                                                    }
                                                    // getUser_2() must return a user here; the non-null
                                                    // assertion throws otherwise.
                                                    downLoadEntity.userId = (App.instance.getUser_2()!!.getId())
                                                    downLoadEntity.lesperiod = (lesperiodBean.getId())
                                                    downLoadEntity.lesperiodName =
                                                        (lesperiodBean.getName()) //课时名称
                                                    downLoadEntity.imageUrl = (imageUrl)
                                                    downLoadEntity.state = (results[0].state)
                                                    downLoadEntity.examType = (results[0].examType)
                                                    downLoadEntity.downLocation = (results[0].downLocation)
                                                    downLoadEntity.fileSize = (results[0].fileSize)
                                                    downLoadEntity.downloadUrl = (results[0].downloadUrl)
                                                    downLoadEntity.filePath = (results[0].filePath)
                                                    var downUrl: String? = null
                                                    downUrl = downLoadEntity.downloadUrl
                                                    if (downUrl != null && (downUrl.startsWith("https") || downUrl.startsWith(
                                                            "http"
                                                        ) || downUrl.startsWith("ftp")
                                                                || downUrl.startsWith("rtsp") || downUrl.startsWith(
                                                            "mms"
                                                        ))
                                                    ) {
                                                        // The new row is inserted, and the download is
                                                        // started with the copied file path, so it targets
                                                        // the same file as the matched row.
                                                        App.instance.getDaoSession()!!.getDownLoadEntityDao()
                                                            .insert(downLoadEntity) //插入数据库
                                                        //开始下载
                                                        Aria.download(this).load(downLoadEntity.downloadUrl)
                                                            .setFilePath(downLoadEntity.filePath).create()
                                                        model.getListLesperiod()[position]
                                                            .setDown(if (downLoadEntity.state == 3) 2 else 1) //已缓存
                                                    } else {
                                                        // A copied URL with an unaccepted scheme leaves the
                                                        // lesson not downloaded (0) and shows a toast; no
                                                        // row is stored.
                                                        model.getListLesperiod()[position]
                                                            .setDown(0) //未下载
                                                        ToastUtil.showShort(activity, "下载链接错误")
                                                    }
                                                } else {
                                                    // No stored row shares the URL, so a new row starts
                                                    // in state 0 with zero progress and size. Here
                                                    // examType comes from the course, while the reuse
                                                    // path above copies it from the matched row.
                                                    val entity = DownLoadEntity()
                                                    entity.classTitle = (classTitle)
                                                    // The URL is rewritten exactly as in the lookup
                                                    // above, so a later tap on a lesson with the same
                                                    // video finds this row.
                                                    entity.downloadUrl = (lesperiodBean.getUrlLiveDownload()
                                                        .replace("http://vod-origin.example",
                                                            "http://vod.example"))
                                                    entity.skuId = (skuId)
                                                    entity.keyVal = (keyVal)
                                                    entity.courseTitle = (model.getName())
                                                    entity.courseId = (model.getId())
                                                    entity.state = (0)
                                                    entity.downLocation = (0L)
                                                    entity.fileSize = (0L)
                                                    entity.examType = (model.getExamType())
                                                    //类型 3 存为 10
                                                    if (lesperiodBean.getType() == 3) {
                                                        entity.type = (10)
                                                    } else {
                                                        entity.type = (lesperiodBean.getType())
                                                    }
                                                    entity.userId = (App.instance.getUser_2()!!.getId())
                                                    entity.lesperiod = (lesperiodBean.getId())
                                                    entity.lesperiodName = (lesperiodBean.getName())
                                                    entity.imageUrl = (imageUrl)
                                                    var url: String? = null
                                                    url = entity.downloadUrl
                                                    if (url != null && (url.startsWith("https") || url.startsWith(
                                                            "http"
                                                        ) || url.startsWith("ftp") || url.startsWith(
                                                            "rtsp"
                                                        ) || url.startsWith("mms"))
                                                    ) {
                                                        // The file name is the lesson position plus 1, then
                                                        // the current milliseconds, then the URL text from
                                                        // its last dot. Example: position 2 and a URL ending
                                                        // in ".mp4" give "3" + millis + ".mp4" inside
                                                        // ToolUtils' directory.
                                                        val dir = ToolUtils.getDir(activity)
                                                        val extra = (position + 1).toString() + System.currentTimeMillis()
                                                            .toString() + url.substring(
                                                            url.lastIndexOf("."),
                                                            url.length
                                                        )
                                                        // The full path is stored on the row before the
                                                        // insert, so the database and the download task
                                                        // agree on where the file lives.
                                                        entity.setFilePath(File(dir, extra).absolutePath) //设置文件保存的完整路径
                                                        App.instance.getDaoSession()!!.getDownLoadEntityDao()
                                                            .insert(entity)
                                                        //开始下载
                                                        Aria.download(this).load(entity.downloadUrl)
                                                            .setFilePath(entity.getFilePath()).create()
                                                        // Marks the lesson as caching (1) until a progress
                                                        // event with state 3 arrives.
                                                        model.getListLesperiod()[position].setDown(1) //等待下载
                                                    } else {
                                                        // With an unaccepted scheme, nothing is stored or
                                                        // started and the user sees a toast.
                                                        model.getListLesperiod()[position].setDown(0) //未下载
                                                        ToastUtil.showShort(activity, "下载链接错误")
                                                    }
                                                }
                                            }
                                        }
                                        (holder?.findViewById(R.id.courseRv) as RecyclerView)
                                            .adapter!!.notifyItemChanged(position)
                                    }

                                }) {
                                // Binds one lesson row: its name, a fixed movie icon and a status
                                // label.
                                override fun onBindViewHolder(
                                    holder: SmartViewHolder?,
                                    model: DownClassHourBean.DataBean.ListLesperiodBean?,
                                    position: Int
                                ) {
                                    holder?.text(
                                        R.id.titleTv,
                                        model!!.getName() ?: ""
                                    )
                                    // The icon is the same drawable for every lesson and is loaded
                                    // through the app's Glide wrapper.
                                    GlideImageLoader().displayImageView(
                                        activity,
                                        R.drawable.icon_down_movie,
                                        holder?.findViewById(R.id.movieIv) as ImageView
                                    )
                                    // down 2 shows cached, 1 shows caching, and any other value
                                    // clears the label, so a recycled row never keeps an older
                                    // status.
                                    if (model!!.getDown() == 2) {
                                        holder?.text(R.id.offTv, "已缓存")
                                    } else if (model.getDown() == 1) {
                                        holder?.text(R.id.offTv, "缓存中")
                                    } else {
                                        holder?.text(R.id.offTv, "")
                                    }
                                }

                            }
                        // Nested scrolling is turned off below so the lesson list scrolls together
                        // with the outer course list instead of on its own.
                        val manager3 = LinearLayoutManager(activity)
                        manager3.isSmoothScrollbarEnabled = true
                        manager3.isAutoMeasureEnabled = true
                        (holder?.findViewById(R.id.courseRv) as RecyclerView).isNestedScrollingEnabled =
                            false
                        (holder?.findViewById(R.id.courseRv) as RecyclerView)
                            .layoutManager = manager3
                        (holder?.findViewById(R.id.courseRv) as RecyclerView)
                            .setHasFixedSize(true)
                        (holder?.findViewById(R.id.courseRv) as RecyclerView)
                            .adapter = lessonAdapter
                    } else {
                        (holder?.findViewById(R.id.courseRv) as RecyclerView).adapter = null
                    }
                }
            }
        // Attaches the outer adapter. It starts empty and is filled by getList's refresh when
        // onResume runs.
        requireView().findViewById<RecyclerView>(R.id.downRv).adapter = adapter
    }

    /**
     * Toggles the tapped course and rebinds only that row. Tapping twice expands the lesson list
     * and then collapses it again.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val lessonHourBean = list[position]
        lessonHourBean.isCheck = !list[position].isCheck
        adapter!!.notifyItemChanged(position)
    }

    /**
     * Reloads on every resume, so lesson flags also reflect downloads that finished or were
     * removed while the screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    /**
     * 获取可下载课时列表
     */
    private fun getList() {

        // The request runs on the IO scheduler and delivers on the main thread. bindToLifecycle
        // ties the subscription to this fragment's lifecycle.
        RetrofitFactory.getFactory().createService()
            .listUserDownloadLesperiod(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DownClassHourBean>(activity) {
                override fun onSuccess(t: DownClassHourBean?) {
                    // The list is replaced only for code 0 with a non-empty data list; any other
                    // reply shows the empty view and keeps the current items.
                    if (t != null && t.getCode() == 0 && t.getData() != null && t.getData()
                            .isNotEmpty()
                    ) {
                        // Clears old items, then clears the session cache so the row query below
                        // sees current states.
                        list.clear()
                        App.instance.getDaoSession()!!.clear()
                        // Loads every stored row for this sku and user, in any state, to mark
                        // lessons already queued or finished.
                        val downloadList = App.instance.getDaoSession()!!.getDownLoadEntityDao()
                            .queryBuilder()
                            .where(
                                DownLoadEntityDao.Properties.SkuId.eq(skuId),
                                DownLoadEntityDao.Properties.UserId.eq(App.instance.getUser_2()?.getId())
                            )
                            .build()
                            .list()
                        // Matches rows to lessons by course id and then lesson id. Example: a row
                        // in state 1 for lesson L sets L's down to 1, and a row in state 3 sets it
                        // to 2. Lessons without a row keep the server's value.
                        if (downloadList != null && downloadList.size > 0) {
                            for (multipleChoiceEntity in t.data) {
                                for (downLoadEntity in downloadList) {
                                    if (multipleChoiceEntity.getId() == downLoadEntity.courseId) {
                                        if (multipleChoiceEntity.getListLesperiod() != null && multipleChoiceEntity.getListLesperiod()
                                                .size > 0
                                        ) {
                                            for (lesperiod in multipleChoiceEntity.getListLesperiod()) {
                                                if (lesperiod.getId() == downLoadEntity.lesperiod) {
                                                    if (downLoadEntity.state == 3) {
                                                        lesperiod.setDown(2)
                                                    } else {
                                                        lesperiod.setDown(1)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Items are added only after marking, so the adapter never shows unmarked
                        // flags.
                        list.addAll(t.data)
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    } else {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    }
                    // Runs on both branches, so the adapter always draws the current contents of
                    // list.
                    adapter?.refresh(list)
                }

                // A failed request shows the empty view and leaves list as it was.
                override fun onFail(e: ApiException?) {
                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                }
            })

    }

    /**
     * 点击事件：全部缓存
     */
    fun checkAll(classTitle: String, imageUrl: String, skuId: String, keyVal: String) {
        // Stores the values that go into each new row; later single-lesson taps reuse them as
        // well.
        this.classTitle = classTitle
        this.imageUrl = imageUrl
        this.skuId = skuId
        this.keyVal = keyVal
        // Same network gate as a single tap: with NetUtil state 0 and cache4G off, only the pop-up
        // appears.
        if (NetUtil.getNetWorkState(activity) == 0 && !SPUtils.getBooleanPreference(
                activity!!,
                "jswApp",
                "cache4G",
                false
            )
        ) {
            showWifiPop() //未设置，直接弹框
            return
        }
        // An empty list queues nothing. Unlike a single tap, this path does not check the
        // five-item limit.
        if (list.size > 0) {
            // The background loop walks a copy, so getList clearing list meanwhile cannot disturb
            // the iteration. The course objects are shared, so flag changes still reach the
            // adapter.
            val snapshot = ArrayList(list)
            // The database queries, inserts and download starts for every lesson run on the app's
            // executor, off the main thread.
            App.instance.getSingleThreadExecutor()!!.execute(object : Runnable {
                override fun run() {
                    // Holds the last stamp used in a file name, so names built within the same
                    // millisecond still differ.
                    var lastStamp = 0L
                    for (bean in snapshot) {
                        if (bean.getListLesperiod() != null && bean.getListLesperiod().size > 0) {
                            for (i in bean.getListLesperiod().indices) {
                                // Lessons already caching (1) or cached (2) are skipped, so
                                // calling checkAll twice does not queue a lesson again.
                                if (bean.getListLesperiod().get(i).getDown() == 0) {
                                    // Cleared before each lookup, so rows inserted earlier in this
                                    // same loop are read back from the database.
                                    App.instance.getDaoSession()!!.clear()
                                    val results = App.instance.getDaoSession()!!.getDownLoadEntityDao()
                                        .queryBuilder()
                                        .where(
                                            DownLoadEntityDao.Properties.DownloadUrl.eq(
                                                bean.getListLesperiod().get(i)
                                                    .getUrlLiveDownload()
                                                    .replace("http://vod-origin.example",
                                                        "http://vod.example")
                                            )
                                        )
                                        .build()
                                        .list()
                                    // A stored row with the same rewritten URL is reused: state,
                                    // progress, size, URL and file path are copied, so both rows
                                    // share one file.
                                    if (results != null && results.size > 0 && results[0] != null) {
                                        val downLoadEntity = DownLoadEntity()
                                        downLoadEntity.setClassTitle(classTitle) //班级名称
                                        downLoadEntity.setDownloadUrl(results[0].downloadUrl)
                                        downLoadEntity.setSkuId(skuId)
                                        downLoadEntity.setKeyVal(keyVal)
                                        downLoadEntity.setCourseTitle(bean.getName())
                                        downLoadEntity.setCourseId(bean.getId())
                                        downLoadEntity.setState(results[0].state)
                                        downLoadEntity.setExamType(results[0].examType)
                                        downLoadEntity.setDownLocation(results[0].downLocation)
                                        downLoadEntity.setFileSize(results[0].fileSize)
                                        //类型 3 存为 10
                                        if (bean.getListLesperiod().get(i).getType() == 3) {
                                            downLoadEntity.setType(10)
                                        } else {
                                            downLoadEntity.setType(bean.getListLesperiod().get(i).getType())
                                        }
                                        downLoadEntity.setUserId(App.instance.getUser_2()!!.getId())
                                        downLoadEntity.setLesperiod(bean.getListLesperiod().get(i).getId())
                                        downLoadEntity.setLesperiodName(bean.getListLesperiod().get(i)
                                            .getName()) //课时名称
                                        // Reusing the matched path points the new download at the
                                        // file the matched row already writes.
                                        downLoadEntity.setFilePath(results[0].filePath) //设置文件保存的完整路径
                                        downLoadEntity.setImageUrl(imageUrl)
                                        var downUrl: String? = null
                                        downUrl = downLoadEntity.downloadUrl
                                        // Same scheme filter as the single-tap path; "http" also
                                        // covers "https".
                                        if (downUrl != null && (downUrl.startsWith("https") || downUrl.startsWith(
                                                "http"
                                            ) || downUrl.startsWith("ftp")
                                                    || downUrl.startsWith("rtsp") || downUrl.startsWith("mms"))
                                        ) {
                                            // insertOrReplace replaces a row that has the same key
                                            // instead of adding a second one.
                                            App.instance.getDaoSession()!!.getDownLoadEntityDao()
                                                .insertOrReplace(downLoadEntity) //插入数据库
                                            //开始下载
                                            Aria.download(this@ChooseDownCourseFragment)
                                                .load(downLoadEntity.downloadUrl)
                                                .setFilePath(downLoadEntity.filePath).create()
                                            // A copied state of 3 marks the lesson cached (2); any
                                            // other state marks it caching (1).
                                            bean.getListLesperiod().get(i).setDown(if (downLoadEntity.state == 3) 2 else 1) //已缓存
                                        } else {
                                            bean.getListLesperiod().get(i).setDown(0) //未下载
                                            ToastUtil.showShort(activity, "下载链接错误")
                                        }
                                    } else {
                                        // No stored row shares the URL, so a new row starts in
                                        // state 0 with zero progress and size, and examType comes
                                        // from the course.
                                        val entity = DownLoadEntity()
                                        entity.setClassTitle(classTitle) //班级名称
                                        entity.setDownloadUrl(
                                            bean.getListLesperiod().get(i)
                                                .getUrlLiveDownload()
                                                .replace("http://vod-origin.example",
                                                    "http://vod.example")
                                        )
                                        entity.setSkuId(skuId)
                                        entity.setKeyVal(keyVal)
                                        entity.setCourseTitle(bean.getName())
                                        entity.setCourseId(bean.getId())
                                        entity.setState(0) //未下载
                                        entity.setDownLocation(0L)
                                        entity.setFileSize(0L)
                                        entity.setExamType(bean.getExamType())
                                        //类型 3 存为 10
                                        if (bean.getListLesperiod().get(i).getType() == 3) {
                                            entity.setType(10)
                                        } else {
                                            entity.setType(bean.getListLesperiod().get(i).getType())
                                        }
                                        entity.setUserId(App.instance.getUser_2()!!.getId())
                                        entity.setLesperiod(bean.getListLesperiod().get(i).getId())
                                        entity.setLesperiodName(bean.getListLesperiod().get(i)
                                            .getName()) //课时名称
                                        entity.setImageUrl(imageUrl)
                                        var url: String? = null
                                        url = entity.downloadUrl
                                        if (url != null && (url.startsWith("https") || url.startsWith(
                                                "http"
                                            ) || url.startsWith("ftp") || url.startsWith(
                                                "rtsp"
                                            ) || url.startsWith("mms"))
                                        ) {
                                            val dir = ToolUtils.getDir(activity)
                                            // Example: two new lessons handled in the same
                                            // millisecond t get stamps t and t+1. A clock reading
                                            // above lastStamp + 1 is used as it is.
                                            val stamp = maxOf(System.currentTimeMillis(), lastStamp + 1)
                                            lastStamp = stamp
                                            // The position is the index within its course, so
                                            // lesson 0 of two courses both start with "1"; the
                                            // stamp is what keeps such names apart.
                                            val extra = (i + 1).toString() + stamp
                                                .toString() + url.substring(url.lastIndexOf("."), url.length)
                                            entity.setFilePath(File(dir, extra).absolutePath) //设置文件保存的完整路径
                                            App.instance.getDaoSession()!!.getDownLoadEntityDao()
                                                .insertOrReplace(entity) //插入数据库
                                            //开始下载
                                            Aria.download(this@ChooseDownCourseFragment)
                                                .load(entity.downloadUrl)
                                                .setFilePath(entity.getFilePath()).create()
                                            // Caching until a state 3 progress event marks it
                                            // cached.
                                            bean.getListLesperiod().get(i).setDown(1) //等待下载中
                                        } else {
                                            // An unaccepted scheme stores nothing for this lesson
                                            // and leaves it not downloaded.
                                            bean.getListLesperiod().get(i).setDown(0) //未下载
                                            ToastUtil.showShort(activity, "下载链接错误")
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //回到主线程刷新列表
                    if (activity != null && !activity!!.isFinishing) {
                        // Message 1 is the only one the handler acts on; it redraws the outer list
                        // on the handler's thread after the loop has changed flags.
                        handler.sendEmptyMessage(1)
                    }
                }
            })
        }
    }

    /**
     * Sets the same row values as checkAll but queues nothing; call it before single-lesson taps
     * so new rows get a title, image and key.
     */
    fun setData(classTitle: String, imageUrl: String, skuId: String, keyVal: String) {
        this.classTitle = classTitle //班级
        this.imageUrl = imageUrl
        this.skuId = skuId
        this.keyVal = keyVal
    }

    /**
     * Unregisters before the base teardown so no progress event reaches a destroyed fragment.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * An instance method that builds a separate fragment; initView reads the skuId put into its
     * arguments.
     */
    fun newInstance(skuId: String): ChooseDownCourseFragment {
        val chooseDownClassHourFragment = ChooseDownCourseFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        chooseDownClassHourFragment.setArguments(bundle)
        return chooseDownClassHourFragment
    }

    /**
     * Sent with the list request and stored on every row. It is set from arguments, setData or
     * checkAll.
     */
    private var skuId: String = ""

    /**
     * wifi弹框
     */
    private var wifiWindow: ChooseNormalWindow? = null

    /**
     * list
     */
    private var list: ArrayList<DownClassHourBean.DataBean> = ArrayList()

    /**
     * Copied into each row a lesson tap or checkAll creates.
     */
    private var classTitle = ""
    private var imageUrl = ""
    private var keyVal = ""

    /**
     * adapter
     */
    private var adapter: BaseRecyclerAdapter<DownClassHourBean.DataBean>? = null

    /**
     * Created with no looper argument, so it runs messages on the looper of the thread that builds
     * the fragment.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Redraws only while the hosting activity exists and is not finishing.
            if (msg.what == 1 && activity != null && !requireActivity().isFinishing) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Tells the user that downloads on mobile networks are off. The left button just closes the
     * pop-up, and the right one opens SettingCacheActivity and then closes it.
     */
    fun showWifiPop() {
        wifiWindow = ChooseNormalWindow(
            activity,
            "当前设置禁止2G/3G/4G网络下载",
            "取消",
            ContextCompat.getColor(
                activity!!,
                R.color.color_666666
            ),
            "更改设置",
            ContextCompat.getColor(
                activity!!,
                R.color.color_ed470b
            ),
            false,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.leftTv -> wifiWindow?.dismiss()
                        R.id.rightTv -> {
                            startActivity(
                                Intent(
                                    activity,
                                    SettingCacheActivity::class.java
                                )
                            )
                            wifiWindow?.dismiss()
                        }
                    }
                }
            })
        // Centered over the allLl container; the view must exist, since requireView throws
        // otherwise.
        wifiWindow?.showAtLocation(
            requireView().findViewById<LinearLayout>(R.id.allLl),
            Gravity.CENTER, 0, 0
        )
    }

    /**
     * Delivered on the main thread. Only events whose row is in state 3 change anything, and every
     * lesson with that lesson id, in any course, becomes cached (2) before the whole list is
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(event: DownLoadProgressEvent) {
        if (event.entity != null && event.entity.state == 3) {
            for (classHour in list) {
                if (classHour.listLesperiod != null && classHour.listLesperiod.size > 0) {
                    for (lesperiod in classHour.listLesperiod) {
                        if (lesperiod.getId() == event.entity.lesperiod) {
                            lesperiod.setDown(2)
                        }
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun edit_c4608098_1213_40bc_82d6_4bdd0c7e4f9f(): String {
        return "edit_c4608098_1213_40bc_82d6_4bdd0c7e4f9f"
    }
}
