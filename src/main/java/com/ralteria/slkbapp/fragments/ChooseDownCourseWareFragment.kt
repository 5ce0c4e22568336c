/*
 * Shows a two-level list of courses and their courseware lessons for one skuId, and queues
 * courseware downloads either one lesson per tap or every lesson at once through checkAll. getList
 * runs on every onResume: it fetches the course list from the server, then sets each lesson's down
 * flag from matching greenDAO DownLoadEntity rows (1 while downloading, 2 when finished) before
 * refreshing the adapter. Queuing a lesson inserts a DownLoadEntity row of type 3; a URL with no
 * stored row also starts an Aria download to a file named by a timestamp. A URL that already has a
 * row instead gets a new row that copies its state and file path. Finished downloads arrive as
 * EventBus DownLoadProgressEvents, and the EventBus registration made in initView is removed in
 * onDestroy.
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
import com.ralteria.slkbapp.entitys.DownLoadEntity
import com.ralteria.slkbapp.entitys.RespDownCourseWareBean
import com.ralteria.slkbapp.events.DownLoadProgressEvent
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.utils.NetUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.RoundRectLayout
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow

import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_download_class_hour.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseDownCourseWareFragment: BaseFragment(),AdapterView.OnItemClickListener{

    /**
     * Course package id used in the server request, in database filters and in every new download
     * row; it is set from the "skuId" argument, setData or checkAll.
     */
    private var skuId = ""
    /**
     * classTitle, imageUrl and keyVal are only copied into new DownLoadEntity rows, so they stay
     * empty strings until setData or checkAll supplies them.
     */
    private var classTitle = ""
    private var imageUrl = ""
    private var keyVal = ""
    /**
     * Backing list shared by the outer adapter, getList, checkAll and the progress event handler;
     * lesson beans inside it are mutated in place to change what the rows show.
     */
    private var list = ArrayList<RespDownCourseWareBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<RespDownCourseWareBean.DataBean>? = null
    /**
     * Held so that both popup buttons and onDestroy can dismiss the same window.
     */
    private var wifiWindow: ChooseNormalWindow? = null

    /**
     * Main-thread handler that lets the checkAll worker thread request a redraw; message 1 is the
     * only code it acts on.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // The activity check skips the redraw when the message arrives after the screen has
            // started finishing.
            if (msg!!.what == 1) {
                if (activity != null && !activity!!.isFinishing) {
                    if (adapter != null) {
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Builds a new fragment whose arguments carry skuId under the "skuId" key, where initView
     * reads it; it is a member, so it needs an existing instance to be called on.
     */
    fun newInstance(skuId: String): ChooseDownCourseWareFragment {
        val fragment = ChooseDownCourseWareFragment();
        val args = Bundle()
        args.putString("skuId", skuId)
        fragment.arguments = args
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_download_class_hour
    }

    override fun initImmersionBar() {
    }

    /**
     * Registers for EventBus events here; the matching unregister is in onDestroy, so both must be
     * kept together.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        // Without a "skuId" argument the field keeps its current value, which setData or checkAll
        // may have set earlier.
        if (arguments != null) {
            if (arguments!!.get("skuId") != null) {
                skuId = arguments!!.get("skuId") as String
            }
        }
        val manager = LinearLayoutManager(activity)
        manager.isSmoothScrollbarEnabled = true
        manager.isAutoMeasureEnabled = true
        downRv.layoutManager = manager
        downRv.setHasFixedSize(true)
        // Outer adapter: one row per course, with this fragment as click listener, so a row tap
        // reaches onItemClick and toggles that course open or closed.
        adapter = object : BaseRecyclerAdapter<RespDownCourseWareBean.DataBean>(list, R.layout.item_choose_download_course_hour, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespDownCourseWareBean.DataBean?, position: Int) {
                (holder?.findViewById<RoundRectLayout>(R.id.courseRl) as RoundRectLayout).setCornerRadius(5)
                // isCheck decides both the check icon and whether the nested lesson list is
                // visible, so toggling it expands or collapses the course.
                if (model!!.isCheck) {
                    (holder?.findViewById<ImageView>(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_check)
                    holder?.findViewById<View>(R.id.courseRv)!!.visibility = View.VISIBLE
                } else {
                    (holder?.findViewById<ImageView>(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_uncheck)
                    holder?.findViewById<View>(R.id.courseRv)!!.visibility = View.GONE
                }
                (holder?.findViewById<ImageView>(R.id.examTypeIv) as ImageView).visibility = View.GONE
                holder?.text(R.id.titleTv, if (model.name == null) "" else model.name)

                // A fresh lesson adapter is built on every bind; when the course has no lessons
                // the nested adapter is cleared so a recycled row does not keep showing the
                // previous course's lessons.
                if (model.listLesperiodDoc != null && !model.listLesperiodDoc.isNullOrEmpty()) {
                    // Lesson click: checks the network setting, checks the active-download limit,
                    // logs an analytics event, then queues the lesson if its down flag is 0.
                    val itemAdapter = object : BaseRecyclerAdapter<RespDownCourseWareBean.DataBean.ListLesperiodDocBean>(model.listLesperiodDoc, R.layout.item_choose_download_course_hour_lesson, object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // When NetUtil reports state 0 and the "cache4G" preference is false,
                            // the popup offering the cache settings is shown and nothing is
                            // queued.
                            if (NetUtil.getNetWorkState(activity) == 0) {
                                if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "cache4G", false)) {
                                    showWifiPop()
                                    return
                                }
                            }
                            // Counts this user's type 3 rows for this skuId whose state is 0, 1 or
                            // 2; those are the rows held against the limit below.
                            val downLoadEntities = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1), DownLoadEntityDao.Properties.State.eq(2))?.where(DownLoadEntityDao.Properties.Type.eq(3), DownLoadEntityDao.Properties.SkuId.eq(skuId), DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))?.build()?.list()
                            // With five such rows already present, for example four waiting and
                            // one running, the tap only shows a toast.
                            if (downLoadEntities != null && downLoadEntities.size >= 5) {
                                ToastUtil.showShort(activity, "最多添加5个下载项")
                                return
                            }

                            if (model.listLesperiodDoc != null && !model.listLesperiodDoc.isNullOrEmpty()) {
                                val listLesperiodDocBean =model.listLesperiodDoc!![position]

                                // Analytics parameters identify the package, the course and the
                                // lesson that was tapped.
                                val map = HashMap<String, String>()
                                map["skuid"] = skuId
                                map["courseId"] = model.id
                                map["lesperiod"] = listLesperiodDocBean.id
                                MobclickAgent.onEvent(activity, "event167", map)
                                // Only lessons with down 0 are queued; tapping a lesson that is
                                // downloading (1) or finished (2) changes no data and only redraws
                                // its row.
                                if (listLesperiodDocBean.down == 0) {
                                    //创建下载实体
                                    App.instance.daoSession!!.clear()
                                    // Looks for an existing row with the same download URL, which
                                    // decides between starting a new download and reusing an
                                    // earlier one.
                                    val downLoadEntityList = App.instance.daoSession!!.downLoadEntityDao.queryBuilder().where(DownLoadEntityDao.Properties.DownloadUrl.eq(listLesperiodDocBean.url)).build().list()
                                    if (downLoadEntityList == null || downLoadEntityList.isEmpty() || downLoadEntityList[0] == null) {
                                        val downBean = DownLoadEntity()
                                        downBean.classTitle = classTitle
                                        downBean.skuId = skuId
                                        downBean.keyVal = keyVal

                                        // The stored downloadUrl swaps one fixed host prefix for
                                        // another, while the Aria call below is given the lesson
                                        // URL unchanged.
                                        downBean.downloadUrl = listLesperiodDocBean.url.replace("http://YOUR_APP_ID.vod2.myqcloud.com", "http://vod.courseware.example")
                                        // A new row starts at state 0 with zero position and size;
                                        // the download progress code elsewhere updates these
                                        // fields.
                                        downBean.state = 0
                                        downBean.downLocation = 0L
                                        downBean.fileSize = 0L
                                        downBean.type = 3 //课件
                                        downBean.examType = model.examType
                                        downBean.userId = App.instance.user_2!!.id
                                        downBean.lesperiod = listLesperiodDocBean.id
                                        downBean.lesperiodName = listLesperiodDocBean.name
                                        downBean.imageUrl = imageUrl
                                        downBean.courseTitle = model.name
                                        downBean.courseId = model.id

                                        //检测地址是否以支持的协议开头
                                        if (downBean.downloadUrl != null && (downBean.downloadUrl.startsWith("https") || downBean.downloadUrl.startsWith("http") || downBean.downloadUrl.startsWith("ftp") || downBean.downloadUrl.startsWith("rtsp") || downBean.downloadUrl.startsWith("mms"))) {
                                            // File name is the current millisecond time plus the
                                            // URL's extension; for example ".../notes.pdf" at time
                                            // 1000 becomes "1000.pdf" in the ToolUtils.getDir
                                            // directory.
                                            downBean.filePath = File(ToolUtils.getDir(activity), System.currentTimeMillis().toString() + listLesperiodDocBean.url.substring(listLesperiodDocBean.url.lastIndexOf("."), listLesperiodDocBean.url.length)).absolutePath
                                            // The row is inserted before Aria starts, so the limit
                                            // query and getList already see this lesson as in
                                            // progress.
                                            App.instance.daoSession!!.downLoadEntityDao.insert(downBean)

                                            Aria.download(this).load(listLesperiodDocBean.url).setFilePath(downBean.filePath).create()
                                            // Setting down to 1 makes the row show the in-progress
                                            // label once notifyItemChanged runs at the end of the
                                            // click.
                                            model.listLesperiodDoc!![position].down = 1
                                        } else {
                                            model.listLesperiodDoc!![position].down = 0
                                            ToastUtil.showShort(activity, "下载链接错误")
                                        }
                                    } else {
                                        // Reuse path: a new row takes the URL, state, position,
                                        // size, exam type and file path of the first stored row
                                        // with this URL, but keeps this fragment's titles and ids;
                                        // no new Aria download is started.
                                        val downBean = DownLoadEntity()
                                        downBean.classTitle = classTitle
                                        downBean.skuId = skuId
                                        downBean.keyVal = keyVal

                                        downBean.downloadUrl = downLoadEntityList[0].downloadUrl
                                        downBean.state = downLoadEntityList[0].state
                                        downBean.downLocation = downLoadEntityList[0].downLocation
                                        downBean.fileSize = downLoadEntityList[0].fileSize
                                        downBean.type = 3 //课件
                                        downBean.examType = downLoadEntityList[0].examType
                                        downBean.userId = App.instance.user_2!!.id
                                        downBean.lesperiod = listLesperiodDocBean.id
                                        downBean.lesperiodName = listLesperiodDocBean.name
                                        downBean.imageUrl = imageUrl
                                        downBean.courseTitle = model.name
                                        downBean.courseId = model.id
                                        downBean.filePath = downLoadEntityList[0].filePath

                                        //检测地址是否以支持的协议开头
                                        if (downBean.downloadUrl != null && (downBean.downloadUrl.startsWith("https") || downBean.downloadUrl.startsWith("http") || downBean.downloadUrl.startsWith("ftp") || downBean.downloadUrl.startsWith("rtsp") || downBean.downloadUrl.startsWith("mms"))) {
                                            App.instance.daoSession!!.downLoadEntityDao.insert(downBean)
                                            // Copied state 3 means that file has already finished,
                                            // so the lesson shows as cached (2); any other state
                                            // shows as in progress (1).
                                            model.listLesperiodDoc!![position].down = if (downBean.state == 3) 2 else 1
                                        } else {
                                            model.listLesperiodDoc!![position].down = 0
                                            ToastUtil.showShort(activity, "下载链接错误")
                                        }
                                    }
                                }
                            }
                            (holder?.findViewById<RecyclerView>(R.id.courseRv) as RecyclerView).adapter!!.notifyItemChanged(position)
                        }
                    }){
                        // Lesson row: the label comes from down, where 2 is cached, 1 is caching,
                        // and any other value leaves it blank.
                        override fun onBindViewHolder(holder: SmartViewHolder?, model: RespDownCourseWareBean.DataBean.ListLesperiodDocBean?, position: Int) {
                            holder?.text(R.id.titleTv, if (model!!.name == null) "" else model.name)
                            GlideImageLoader().displayImageView(activity, R.drawable.icon_down_file, holder?.findViewById<ImageView>(R.id.movieIv) as ImageView)
                            if (model!!.down == 2) {//已经下载完成
                                holder?.text(R.id.cacheStateTv, "已缓存")
                            } else if (model.down == 1) {//正在下载
                                holder?.text(R.id.cacheStateTv, "缓存中")
                            } else {
                                holder?.text(R.id.cacheStateTv, "")
                            }
                        }
                    }
                    // Nested list gets its own layout manager and has nested scrolling disabled,
                    // so the outer list does all the scrolling.
                    val manager2 = LinearLayoutManager(activity)
                    manager2.isSmoothScrollbarEnabled = true
                    manager2.isAutoMeasureEnabled = true
                    (holder?.findViewById<RecyclerView>(R.id.courseRv) as RecyclerView).isNestedScrollingEnabled = false
                    (holder?.findViewById<RecyclerView>(R.id.courseRv) as RecyclerView).layoutManager = manager2
                    (holder?.findViewById<RecyclerView>(R.id.courseRv) as RecyclerView).setHasFixedSize(true)
                    (holder?.findViewById<RecyclerView>(R.id.courseRv) as RecyclerView).adapter = itemAdapter
                } else {
                    (holder?.findViewById<RecyclerView>(R.id.courseRv) as RecyclerView).adapter = null
                }
            }

        }
        // The adapter is attached before any data arrives; getList fills it later through refresh.
        downRv.adapter = adapter
        loadingLayout.showContent()
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    /**
     * Row tap on a course flips isCheck and rebinds only that row, which shows or hides its
     * lessons.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        list[position].isCheck = !list[position].isCheck
        adapter!!.notifyItemChanged(position)
    }

    /**
     * Reloading on every resume brings back download states changed on other screens, such as a
     * lesson cached elsewhere.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    /**
     * Requests the package's courseware list on an IO thread, bound to the fragment lifecycle, and
     * handles the result on the main thread.
     */
    private fun getList(){
        RetrofitFactory.getFactory().createService().listUserDownloadLesperiodDoc(skuId).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(object : BaseObserver<RespDownCourseWareBean?>(activity) {
                    override fun onSuccess(t: RespDownCourseWareBean?) {
                        // A reply is only used when code is 0 and data is non-empty; otherwise the
                        // empty view is shown and the list keeps its previous contents.
                        if (t != null && t.code == 0 && t.data != null && !t.data!!.isEmpty()) {
                            list.clear()
                            // Clearing the session first makes the query return stored values
                            // rather than cached entity objects.
                            App.instance.daoSession!!.clear()
                            val downLoadEntities = App.instance.daoSession!!.downLoadEntityDao.queryBuilder().where(DownLoadEntityDao.Properties.SkuId.eq(skuId), DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)).build().list()
                            if (downLoadEntities != null && downLoadEntities.isNotEmpty()) {
                                for (listBean in t.data!!) {
                                    for (downLoadEntity in downLoadEntities) {
                                        // A row matches a lesson only when both courseId and
                                        // lesperiod are equal; for example a row with state 3 for
                                        // course A, lesson L sets L's down to 2, and state 0 sets
                                        // it to 1.
                                        if (listBean.id == downLoadEntity.courseId) {
                                            if (listBean.listLesperiodDoc != null) {
                                                for (listLesperiodDocBean in listBean.listLesperiodDoc) {
                                                    if (downLoadEntity.lesperiod == listLesperiodDocBean.id) {
                                                        if (downLoadEntity.state == 3) {//下载完成
                                                            listLesperiodDocBean.down = 2
                                                        } else {
                                                            listLesperiodDocBean.down = 1
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Unmatched lessons keep whatever down value the server sent.
                            list.addAll(t.data!!)
                            loadingLayout.showContent()
                        } else {
                            loadingLayout.showEmpty()
                        }

                        // refresh hands the same list back to the adapter, so the rows redraw with
                        // the new beans.
                        if (adapter != null) {
                            adapter?.refresh(list)
                        }
                    }

                    override fun onFail(e: ApiException?) {
                    }
                })
    }

    override fun initData() {
    }

    /**
     * Stores the titles and ids used for new rows, then queues every lesson of every course whose
     * down is 0, using the same rules as a single tap.
     */
    fun checkAll(classTitle: String, imageUrl: String, skuId: String, keyVal: String) {
        this.classTitle = classTitle
        this.imageUrl = imageUrl
        this.skuId = skuId
        this.keyVal = keyVal
        // Same network gate as a lesson tap; when it blocks, nothing is queued, although the new
        // field values are kept.
        if (NetUtil.getNetWorkState(activity) == 0) {
            if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "cache4G", false)) {
                showWifiPop()
                return
            }
        }

        if (list != null) {
            // The worker walks a copy of the list, so a later change to the list does not disturb
            // the loop; the beans are shared, so their down flags still change the rows.
            val snapshot = ArrayList(list)
            // Database work runs on the app's single-thread executor, off the main thread.
            App.instance.singleThreadExecutor!!.execute {
                // Last timestamp given out in this run, used to keep file names apart.
                var lastStamp = 0L
                for (dataBean in snapshot) {
                    if (dataBean.listLesperiodDoc != null && dataBean.listLesperiodDoc.isNotEmpty()) {
                        for (listLesperiodDocBean in dataBean.listLesperiodDoc) {
                            if (listLesperiodDocBean.down == 0) {
                                //创建下载实体
                                App.instance.daoSession!!.clear()
                                val downLoadEntityList = App.instance.daoSession!!.downLoadEntityDao.queryBuilder().where(DownLoadEntityDao.Properties.DownloadUrl.eq(listLesperiodDocBean.url)).build().list()
                                if (downLoadEntityList == null || downLoadEntityList.isEmpty() || downLoadEntityList[0] == null) {
                                    val downBean = DownLoadEntity()
                                    downBean.classTitle = classTitle
                                    downBean.skuId = skuId
                                    downBean.keyVal = keyVal
                                    downBean.downloadUrl = listLesperiodDocBean.url.replace("http://YOUR_APP_ID.vod2.myqcloud.com", "http://vod.courseware.example")
                                    downBean.state = 0
                                    downBean.downLocation = 0L
                                    downBean.fileSize = 0L
                                    downBean.type = 3 //课件
                                    downBean.userId = App.instance.user_2!!.id
                                    downBean.lesperiod = listLesperiodDocBean.id
                                    downBean.examType = dataBean.examType
                                    downBean.lesperiodName = listLesperiodDocBean.name
                                    downBean.imageUrl = imageUrl
                                    downBean.courseTitle = dataBean.name
                                    downBean.courseId = dataBean.id

                                    //检测地址是否以支持的协议开头
                                    if (downBean.downloadUrl != null && (downBean.downloadUrl.startsWith("https") || downBean.downloadUrl.startsWith("http") || downBean.downloadUrl.startsWith("ftp") || downBean.downloadUrl.startsWith("rtsp") || downBean.downloadUrl.startsWith("mms"))) {
                                        // Several files can be queued in one millisecond, so each
                                        // stamp is at least one more than the last; two lessons at
                                        // time 1000 get 1000 and 1001.
                                        val stamp = maxOf(System.currentTimeMillis(), lastStamp + 1)
                                        lastStamp = stamp
                                        downBean.filePath = File(ToolUtils.getDir(activity), stamp.toString() + listLesperiodDocBean.url.substring(listLesperiodDocBean.url.lastIndexOf("."), listLesperiodDocBean.url.length)).absolutePath
                                        App.instance.daoSession!!.downLoadEntityDao.insert(downBean)

                                        // The Aria download is created on the UI thread, while the
                                        // row insert and flag change stay on the worker thread.
                                        activity!!.runOnUiThread { Aria.download(this).load(listLesperiodDocBean.url).setFilePath(downBean.filePath).create() }
                                        listLesperiodDocBean.down = 1
                                    } else {
                                        listLesperiodDocBean.down = 0
                                        ToastUtil.showShort(activity, "下载链接错误")
                                    }
                                } else {
                                    // Reuse path as in the tap handler: a new row copies the
                                    // existing row's URL, state, position, size, exam type and
                                    // path, and no new download is started.
                                    val downBean = DownLoadEntity()
                                    downBean.classTitle = classTitle
                                    downBean.skuId = skuId
                                    downBean.keyVal = keyVal
                                    downBean.downloadUrl = downLoadEntityList[0].downloadUrl
                                    downBean.state = downLoadEntityList[0].state
                                    downBean.downLocation = downLoadEntityList[0].downLocation
                                    downBean.fileSize = downLoadEntityList[0].fileSize
                                    downBean.examType = downLoadEntityList[0].examType
                                    downBean.type = 3 //课件
                                    downBean.userId = App.instance.user_2!!.id
                                    downBean.lesperiod = listLesperiodDocBean.id
                                    downBean.lesperiodName = listLesperiodDocBean.name
                                    downBean.imageUrl = imageUrl
                                    downBean.courseTitle = dataBean.name
                                    downBean.courseId = dataBean.id
                                    downBean.filePath = downLoadEntityList[0].filePath

                                    //检测地址是否以支持的协议开头
                                    if (downBean.downloadUrl != null && (downBean.downloadUrl.startsWith("https") || downBean.downloadUrl.startsWith("http") || downBean.downloadUrl.startsWith("ftp") || downBean.downloadUrl.startsWith("rtsp") || downBean.downloadUrl.startsWith("mms"))) {
                                        App.instance.daoSession!!.downLoadEntityDao.insert(downBean)
                                        // 2 when the copied state is 3 (finished), otherwise 1.
                                        listLesperiodDocBean.down = if (downBean.state == 3) 2 else 1
                                    } else {
                                        listLesperiodDocBean.down = 0
                                        ToastUtil.showShort(activity, "下载链接错误")
                                    }
                                }
                            }
                        }

                    }
                }
                // After the whole loop, one message asks the handler to redraw every row on the
                // main thread, since the flags were changed off it.
                if (activity != null && !activity!!.isFinishing) {
                    handler.sendEmptyMessage(1)
                }
            }
        }
    }

    /**
     * Only stores the values that later tap-queued rows copy; it queues nothing and does not
     * reload the list.
     */
    fun setData(classTitle: String, imageUrl: String, skuId: String, keyVal: String){
        this.classTitle = classTitle
        this.imageUrl = imageUrl
        this.skuId = skuId
        this.keyVal = keyVal
    }

    /**
     * Two-button popup: the left button only closes it, the right one opens SettingCacheActivity
     * and then closes it.
     */
    fun showWifiPop(){
        wifiWindow = ChooseNormalWindow(activity, "当前设置禁止2G/3G/4G网络下载", "取消", ContextCompat.getColor(activity!!, R.color.color_666666), "更改设置", ContextCompat.getColor(activity!!, R.color.color_ed470b), false, object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.leftTv -> {
                        if (wifiWindow != null) {
                            wifiWindow!!.dismiss()
                        }
                    }
                    R.id.rightTv -> {
                        startActivity(Intent(activity, SettingCacheActivity::class.java))
                        if (wifiWindow != null) {
                            wifiWindow!!.dismiss()
                        }
                    }
                }
            }
        })
        // Shown centred over allLl.
        wifiWindow?.showAtLocation(allLl, Gravity.CENTER, 0, 0)
    }

    /**
     * Runs on the main thread because it changes list beans and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(event: DownLoadProgressEvent) {
        // Only state 3 events are handled; other progress updates change nothing here.
        if (event.entity != null && event.entity!!.state == 3) {
            // Every lesson whose id equals the event's lesperiod is marked finished, in any
            // course, and then the whole list is redrawn.
            for (dataBean in list) {
                if (dataBean.listLesperiodDoc != null) {
                    for (listLesperiodDocBean in dataBean.listLesperiodDoc) {
                        if (listLesperiodDocBean.id == event.entity!!.lesperiod) {
                            listLesperiodDocBean.down = 2
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Closes the popup if it is still open, then removes the EventBus registration made in
     * initView, so no event reaches a destroyed fragment.
     */
    override fun onDestroy() {
        if (wifiWindow != null && wifiWindow!!.isShowing) {
            if (wifiWindow != null) {
                wifiWindow!!.dismiss()
            }
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun edit_44c31519_40ff_427e_957b_f766fd82b2be(): String {
        return "edit_44c31519_40ff_427e_957b_f766fd82b2be"
    }
}
