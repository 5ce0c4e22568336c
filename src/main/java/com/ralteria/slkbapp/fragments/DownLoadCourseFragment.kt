/*
 * Lists the current user's unfinished course downloads and lets the user start, pause, select and
 * delete them. Each onResume rebuilds the shared list from the greenDAO download table on an async
 * session, then signals mHandler, whose message 1 or 2 refreshes the adapter and shows either the
 * content or the empty status. EventBus progress events, row taps and the header start/pause-all
 * button change bean states, drive Aria download tasks and write the new state back to the
 * database. The header actions walk the list on a single-thread executor and hand bean changes to
 * the main thread through mHandler. initView has to run first, because it creates the executor,
 * registers for events and builds the adapter that every later refresh uses.
 */
package com.ralteria.slkbapp.fragments

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.Aria
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.SettingCacheActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.DownLoadMangerBean
import com.ralteria.slkbapp.events.DownLoadProgressEvent
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.NetUtil
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow

import vellador.zhixing.com.vellador.utils.SPUtils

import com.umeng.analytics.MobclickAgent

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownLoadCourseFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Dialog shown when a download is blocked by the network check; kept in a field so onDestroy
     * can dismiss it if it is still showing.
     */
    private var exitPopWindow: ChooseNormalWindow? = null
    /**
     * Stays null until initView runs, so the refresh calls written as adapter?. do nothing before
     * then.
     */
    private var adapter: BaseRecyclerAdapter<DownLoadMangerBean>? = null
    /**
     * A CopyOnWriteArrayList because it is filled on the greenDAO async thread and read and
     * changed on the main and executor threads. Its iterators walk a snapshot, so removing items
     * while looping does not throw, and a loop still visits every element that existed when it
     * began.
     */
    private var list = CopyOnWriteArrayList<DownLoadMangerBean>()
    /**
     * Created in initView and shut down in onDestroy. It runs the start-all and pause-all walks
     * one at a time, in the order they were submitted.
     */
    var singleThreadExecutor: ExecutorService? = null

    override fun getContentView(): Int {
        return R.layout.fragment_download_course
    }

    override fun initImmersionBar() {
    }

    /**
     * Called on the main thread for each progress event. Only a bean whose download URL matches
     * the event and whose user matches the signed-in user takes the new position, size and state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(event: DownLoadProgressEvent) {
        if (list.isNotEmpty()) {
            for (bean in list) {
                if (bean!!.downloadUrl == event.entity.downloadUrl && bean.userId == App.getInstance().user_2?.id) {
                    bean.downLocation = event.entity.downLocation
                    bean.fileSize = event.entity.fileSize
                    bean!!.state = event.entity.state
                    // Any matching event means a task is active, so the header switches to its
                    // pause-all label and icon.
                    requireView().findViewById<TextView>(R.id.startTv).text = "全部暂停"
                    requireView().findViewById<ImageView>(R.id.startIv)
                        .setImageResource(R.drawable.icon_all_down_stop)
                    // State 3 entries leave the list, which matches getList, since it loads only
                    // states 0 to 2. The CopyOnWriteArrayList iterator is a snapshot, so the loop
                    // carries on after the removal.
                    if (event.entity.state == 3) {
                        list.remove(bean)
                    }
                }
            }
            // One refresh is posted after the whole loop, not one per matched bean.
            mHandler.sendEmptyMessage(1)
        }
    }

    /**
     * Reloads on every resume so changes made elsewhere show up when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    /**
     * The list is cleared at once on the calling thread and refilled inside the transaction on
     * greenDAO's async thread. Results reach the UI only through mHandler: message 1 when rows
     * were found, message 2 when none were.
     */
    fun getList() {
        list.clear()
        //开启事务获取
        App.getInstance().daoSession!!.startAsyncSession()
            .runInTx {
                // greenDAO joins the chained conditions with AND. The query therefore means state
                // in {0,1,2}, and type in {1,2,4,5,6,10}, and the current user's id.
                val downLoadEntityList = App.getInstance().daoSession
                    ?.downLoadEntityDao
                    ?.queryBuilder()
                    ?.whereOr(
                        DownLoadEntityDao.Properties.State.eq(0),
                        DownLoadEntityDao.Properties.State.eq(1),
                        DownLoadEntityDao.Properties.State.eq(2)
                    )
                    ?.whereOr(
                        DownLoadEntityDao.Properties.Type.eq(1),
                        DownLoadEntityDao.Properties.Type.eq(2),
                        DownLoadEntityDao.Properties.Type.eq(4),
                        DownLoadEntityDao.Properties.Type.eq(5),
                        DownLoadEntityDao.Properties.Type.eq(6),
                        DownLoadEntityDao.Properties.Type.eq(10)
                    )?.where(DownLoadEntityDao.Properties.UserId.eq(App.getInstance().user_2?.id))
                    ?.build()?.list()
                // A null result (for example, the DAO chain was not available) and an empty result
                // both lead to the empty view.
                if (!downLoadEntityList.isNullOrEmpty()) {
                    for (entity in downLoadEntityList) {
                        // Copies each entity into a separate bean, so UI-only flags such as isShow
                        // and isCheck never touch the database rows.
                        val bean = DownLoadMangerBean()
                        bean.classTitle = entity.classTitle
                        bean.skuId = entity.skuId
                        bean.courseTitle = entity.courseTitle
                        bean.courseId = entity.courseId
                        bean.lesperiod = entity.lesperiod
                        bean.lesperiodName = entity.lesperiodName
                        bean.downloadUrl = entity.downloadUrl
                        bean.filePath = entity.filePath
                        bean.state = entity.state
                        bean.downLocation = entity.downLocation
                        bean.fileSize = entity.fileSize
                        bean.type = entity.type
                        bean.userId = entity.userId
                        bean.imageUrl = entity.imageUrl
                        bean.keyVal = entity.keyVal
                        list.add(bean)
                    }
                    // A Handler message is used here because this block runs off the main thread
                    // and the adapter must be refreshed on it.
                    mHandler.sendEmptyMessage(1)
                }else{
                    mHandler.sendEmptyMessage(2)
                }
            }
    }

    override fun initData() {
    }

    override fun initListener() {
        // The fragment itself handles the header click; onClick dispatches on the view id.
        requireView().findViewById<LinearLayout>(R.id.downloadLl).setOnClickListener(this)
    }

    override fun initView() {
        // Created before any click can reach onClick, which calls singleThreadExecutor!!.
        singleThreadExecutor = Executors.newSingleThreadExecutor()
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.isSmoothScrollbarEnabled = true
        layoutManager.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(R.id.rv_downloadCourse).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_downloadCourse).setHasFixedSize(true)
        // The adapter is built over the same list object, so later refresh(list) calls reuse the
        // shared data.
        adapter = object : BaseRecyclerAdapter<DownLoadMangerBean>(
            list, R.layout.item_download_courseware, this
        ) {
            // Draws one row from its bean: the checkbox is visible only in edit mode (isShow), and
            // its image follows isCheck.
            override fun onBindViewHolder(holder: SmartViewHolder, model: DownLoadMangerBean?, position: Int) {
                holder.text(R.id.lesperiodTv, model?.lesperiodName ?: "")
                if (model!!.isShow) {
                    holder.findViewById(R.id.checkIv).visibility = View.VISIBLE
                } else {
                    holder.findViewById(R.id.checkIv).visibility = View.GONE
                }
                if (model.isCheck) {
                    (holder.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check_select)
                } else {
                    (holder.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check)
                }
                // States 0, 1 and 2 each get their own icon and label. Any other state leaves the
                // row's previous icon and text in place.
                if (model.state == 0) {
                    (holder.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_download_wait)
                    holder.text(R.id.stateTv, "等待中")
                } else if (model.state == 1) {
                    (holder.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_download_start)
                    holder.text(R.id.stateTv, "缓存中")
                } else if (model.state == 2) {
                    (holder.findViewById(R.id.stateIv) as ImageView).setImageResource(R.drawable.icon_download_stop)
                    holder.text(R.id.stateTv, "已暂停")
                }
                // A zero or missing size would make the percentage divide by zero, so such rows
                // get an empty label and zero progress instead.
                if(model.fileSize!=null&&model.fileSize!! >0){
                    val fileSize = model.fileSize!!
                    // The unit comes from fileSize alone. For example, 512 gives "pos/512B", 2048
                    // with position 1024 gives "1.0/2.0KB", and 2621440 with position 1048576
                    // gives "1.0/2.5MB".
                    if (fileSize < 1024) {
                        holder.text(R.id.progressTv, "${model.downLocation}/${(fileSize)}B")
                    } else if (1024 <= fileSize && fileSize <= 1024 * 1024 - 1) {
                        holder.text(
                            R.id.progressTv, "${
                                String.format(
                                    "%.1f", model.downLocation.toFloat() / 1024
                                )
                            }/${String.format("%.1f", (fileSize / 1024.toFloat()))}KB"

                        )
                    } else if (fileSize >= 1024 * 1024) {
                        holder.text(
                            R.id.progressTv, "${
                                String.format(
                                    "%.1f", model.downLocation.toFloat() / (1024 * 1024)
                                )
                            }/${String.format("%.1f", (fileSize / (1024 * 1024.toFloat()))).toString()}MB"
                        )
                    }
                    (holder.findViewById(R.id.downloadProgress) as ProgressBar).progress =
                        ((model.downLocation * 100) / fileSize).toInt()

                }else{
                    (holder.findViewById(R.id.downloadProgress) as ProgressBar).progress = 0
                    holder.text(R.id.progressTv, "")
                }
                // Each tap looks up this row's database entity by sku, course, lesperiod and user.
                // greenDAO's unique() returns null when there is no match.
                holder.findViewById(R.id.downLl).setOnClickListener {
                    val entity =
                        App.getInstance().daoSession?.downLoadEntityDao?.queryBuilder()
                            ?.where(DownLoadEntityDao.Properties.SkuId.eq(model.skuId))
                            ?.where(DownLoadEntityDao.Properties.CourseId.eq(model.courseId))
                            ?.where(DownLoadEntityDao.Properties.Lesperiod.eq(model.lesperiod))
                            ?.where(DownLoadEntityDao.Properties.UserId.eq(model.userId))
                            ?.build()?.unique()
                    // A paused row (state 2) is started; a row in any other state is paused.
                    if (model.state == 2) {//开始下载
                        MobclickAgent.onEvent(this@DownLoadCourseFragment.activity, "event175")
                        // When NetUtil reports state 0 and the cache4G preference is off, the
                        // settings dialog appears and nothing is started.
                        if (NetUtil.getNetWorkState(this@DownLoadCourseFragment.activity) == 0) {
                            if (!SPUtils.getBooleanPreference(this@DownLoadCourseFragment.activity!!, "jswApp",
                                    "cache4G",
                                    false
                                )
                            ) {//未开启移动网络下载
                                showWifiPop()
                                return@setOnClickListener
                            }
                        }
                        // Resumes the Aria task that already exists for this URL, by its id, so
                        // that no duplicate task is created. Otherwise it creates a new task that
                        // writes to the row's filePath.
                        if (Aria.download(this).getFirstDownloadEntity(model.downloadUrl) != null) {
                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(model.downloadUrl).id)
                                .resume()
                        }else{
                            Aria.download(this)
                                .load(model.downloadUrl)     //读取下载地址
                                .setFilePath(model.filePath) //设置文件保存的完整路径
                                .create()
                        }
                        // Both the bean and the database row become 0 (waiting). The bean change
                        // is drawn by the notifyDataSetChanged at the end of the listener.
                        model.state = 0
                        entity?.state = 0
                        if (entity != null) {
                            App.getInstance().daoSession?.downLoadEntityDao?.update(entity)
                        }
                    } else {//暂停
                        MobclickAgent.onEvent(this@DownLoadCourseFragment.activity, "event176")
                        if (Aria.download(this).getFirstDownloadEntity(model.downloadUrl) != null) {
                            Aria.download(this)
                                .load(Aria.download(this).getFirstDownloadEntity(model.downloadUrl).id)
                                .stop()
                        }
                        // The bean and the database row become 2 (paused), so that the lookup
                        // below no longer finds this row.
                        model.state = 2
                        entity?.state = 2
                        if (entity != null) {
                            App.getInstance().daoSession?.downLoadEntityDao?.update(entity)
                        }
                        //查询第一个任务
                        App.getInstance().daoSession!!.clear()
                        val firstTastList =
                            App.getInstance().daoSession!!.downLoadEntityDao.queryBuilder()
                                .whereOr(
                                    DownLoadEntityDao.Properties.State.eq(0),
                                    DownLoadEntityDao.Properties.State.eq(1)
                                ).where(DownLoadEntityDao.Properties.UserId.eq(App.getInstance().user_2?.id))
                                .build().list()
                        // After a pause, the first waiting or downloading entry for the user, if
                        // there is one, is resumed or created. This keeps a download running.
                        if (!firstTastList.isNullOrEmpty()) {
                            if (Aria.download(this).getFirstDownloadEntity(firstTastList[0].downloadUrl) != null) {
                                Aria.download(this).load(
                                    Aria.download(this).getFirstDownloadEntity(
                                        firstTastList[0].downloadUrl
                                    ).id
                                ).resume()
                            } else {
                                Aria.download(this)
                                    .load(firstTastList[0].downloadUrl)     //读取下载地址
                                    .setFilePath(firstTastList[0].filePath) //设置文件保存的完整路径
                                    .create()
                            }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_downloadCourse).adapter = adapter
        requireView().findViewById<MultipleStatusView>(R.id.statusView).showContent()
    }

    /**
     * Only the header download button is handled. Storage read/write permission is requested first
     * through MPermissionUtils with request code 20.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.downloadLl -> {
                MPermissionUtils.requestPermissionsResult(
                    activity,
                    20,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            // Runs on the UI thread because the header views are read and changed
                            // here.
                            activity!!.runOnUiThread(Runnable {
                                // Taken before the executor starts, so the background walk goes
                                // over the list as it was at the time of the tap.
                                val downList = list.iterator()
                                // The header text decides the direction: the start-all label means
                                // start everything, and any other text means pause everything.
                                if (requireView().findViewById<TextView>(R.id.startTv).text == "全部开始") {
                                    MobclickAgent.onEvent(activity, "event172")
                                    // Same network and preference check as a single-row start. A
                                    // blocked start leaves the header label unchanged.
                                    if (NetUtil.getNetWorkState(activity) == 0) {
                                        if (!SPUtils.getBooleanPreference(
                                                activity!!, "jswApp",
                                                "cache4G", false
                                            )
                                        ) {//未开启移动网络下载
                                            showWifiPop()
                                            return@Runnable
                                        }
                                    }
                                    // The label is flipped before the background walk, so a second
                                    // tap runs the opposite action.
                                    requireView().findViewById<TextView>(R.id.startTv).text = "全部暂停"
                                    requireView().findViewById<ImageView>(R.id.startIv)
                                        .setImageResource(R.drawable.icon_all_down_stop)
                                    // Starts tasks one after another on the executor thread,
                                    // resuming existing Aria tasks and creating missing ones.
                                    singleThreadExecutor!!.execute(Runnable {
                                        while (downList.hasNext()) {
                                            val next = downList.next()
                                            if (Aria.download(this)
                                                    .getFirstDownloadEntity(next.downloadUrl) != null
                                            ) {
                                                Aria.download(this).load(
                                                    Aria.download(this).getFirstDownloadEntity(
                                                        next.downloadUrl
                                                    ).id
                                                ).resume()
                                            } else {
                                                Aria.download(this)
                                                    .load(next.downloadUrl)     //读取下载地址
                                                    .setFilePath(next.filePath) //设置文件保存的完整路径
                                                    .create()
                                            }
                                            // The bean is changed on the main thread through
                                            // mHandler, because the adapter reads beans there.
                                            mHandler.post { next.state = 0 }
                                            // Clears the cache so each lookup reads fresh rows
                                            // after the earlier updates.
                                            App.getInstance().daoSession?.clear()
                                            val entity = App.getInstance().daoSession?.downLoadEntityDao?.queryBuilder()
                                                    ?.where(DownLoadEntityDao.Properties.SkuId.eq(next.skuId))
                                                    ?.where(DownLoadEntityDao.Properties.CourseId.eq(next.courseId))
                                                    ?.where(DownLoadEntityDao.Properties.Lesperiod.eq(next.lesperiod))
                                                    ?.where(DownLoadEntityDao.Properties.UserId.eq(next.userId))
                                                    ?.build()?.unique()
                                            if (entity!=null){
                                                entity.state = 0
                                                App.getInstance().daoSession?.downLoadEntityDao?.update(entity)
                                            }
                                            // Sends a refresh after every item, so rows change
                                            // state one by one while the walk runs.
                                            mHandler.sendEmptyMessage(1)
                                        }
                                    })
                                } else {
                                    MobclickAgent.onEvent(activity, "event173")
                                    requireView().findViewById<ImageView>(R.id.startIv)
                                        .setImageResource(R.drawable.icon_all_down_start)
                                    requireView().findViewById<TextView>(R.id.startTv).text = "全部开始"

                                    // Pause-all is the mirror walk. It stops only tasks Aria
                                    // already knows about, but every bean and row found is set to
                                    // 2.
                                    singleThreadExecutor!!.execute(Runnable {
                                        while (downList.hasNext()) {
                                            val next = downList.next()
                                            if (Aria.download(this)
                                                    .getFirstDownloadEntity(next.downloadUrl) != null
                                            ) {
                                                Aria.download(this).load(
                                                    Aria.download(this).getFirstDownloadEntity(
                                                        next.downloadUrl
                                                    ).id
                                                ).stop()
                                            }
                                            mHandler.post { next.state = 2 }
                                            App.getInstance().daoSession?.clear()
                                            val entity=App.getInstance().daoSession?.downLoadEntityDao
                                                    ?.queryBuilder()
                                                    ?.where(DownLoadEntityDao.Properties.SkuId.eq(next.skuId))
                                                    ?.where(DownLoadEntityDao.Properties.CourseId.eq(next.courseId))
                                                    ?.where(DownLoadEntityDao.Properties.Lesperiod.eq(next.lesperiod))
                                                    ?.where(DownLoadEntityDao.Properties.UserId.eq(next.userId))
                                                    ?.build()?.unique()
                                            if (entity!=null){
                                                entity.state = 2
                                                App.getInstance().daoSession?.downLoadEntityDao?.update(entity)
                                            }
                                            mHandler.sendEmptyMessage(1)
                                        }
                                    })
                                }
                            })

                        }

                        override fun onPermissionDenied() {
                            // On refusal, MPermissionUtils shows its tips dialog naming the
                            // storage permission.
                            MPermissionUtils.showTipsDialog(activity, "读写手机存储")
                        }
                    }
                )
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. getList and the executor walks use it to get back to that thread.
     */
    private var mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Messages can arrive after the fragment is detached or while the activity is
                    // finishing. Both cases are skipped so the code does not touch a missing view.
                    if (activity == null) {
                        return
                    }
                    if (this@DownLoadCourseFragment.requireActivity().isFinishing) {
                        return
                    }
                    adapter?.refresh(list)
                    requireView().findViewById<MultipleStatusView>(R.id.statusView).showContent()
                }
                // Same as message 1, but shows the empty status. getList sends it when no rows
                // were found.
                2 -> {
                    if (activity == null) {
                        return
                    }
                    if (this@DownLoadCourseFragment.requireActivity().isFinishing) {
                        return
                    }
                    adapter?.refresh(list)
                    requireView().findViewById<MultipleStatusView>(R.id.statusView).showEmpty()
                }
            }
        }
    }

    /**
     * A tap toggles the checkbox only in edit mode, when isShow is set. Outside edit mode a tap
     * does nothing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val bean = list[position]
        if (bean!!.isShow) {
            list[position]!!.isCheck = !list[position]!!.isCheck
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Shows or hides every row's checkbox. It returns false on an empty list, so the caller can
     * tell that edit mode was not entered.
     */
    fun allEdit(edit: Boolean): Boolean {
        if (list.isEmpty()) {//如果为空就不执行任何操作
            return false
        }

        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            next!!.isShow = edit
        }
        adapter?.notifyDataSetChanged()
        return true
    }

    /**
     * Removes each checked row: its database rows, its Aria task and its file. Rows with no
     * matching database entry are left in the list.
     */
    fun delete() {
        if (list.isNotEmpty()) {
            // Counts the checked rows that had database entries. A result of 0 triggers the
            // "select first" toast.
            var i = 0
            var iterator = list.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next!!.isCheck) {//选中的item删除
                    //查询出所有的 需要删除的课件
                    App.getInstance().daoSession?.clear()
                    val downLoadEntityList = App.getInstance().daoSession?.downLoadEntityDao
                        ?.queryBuilder()
                        ?.where(DownLoadEntityDao.Properties.SkuId.eq(next.skuId))
                        ?.where(DownLoadEntityDao.Properties.CourseId.eq(next.courseId))
                        ?.where(DownLoadEntityDao.Properties.Lesperiod.eq(next.lesperiod))
                        ?.where(DownLoadEntityDao.Properties.UserId.eq(next.userId))
                        ?.build()?.list()
                    if (!downLoadEntityList.isNullOrEmpty()) {
                        i++
                        downLoadEntityList.forEach {
                            App.getInstance().daoSession?.downLoadEntityDao?.delete(it)
                        }
                        //移除Aria任务
                        if (Aria.download(this).getFirstDownloadEntity(downLoadEntityList[0].downloadUrl) != null) {
                            Aria.download(this).load(
                                Aria.download(this).getFirstDownloadEntity(
                                    downLoadEntityList[0].downloadUrl
                                ).id
                            ).cancel(true)
                        }


                        // Removal during iteration is allowed because the CopyOnWriteArrayList
                        // iterator works on a snapshot.
                        list.remove(next)
                        ToolUtils.delete(File(next.filePath))
                    }
                }
            }
            if (i == 0) {
                ToastUtil.showShort(activity, "请先选择删除项")
            }
            // Refreshes the adapter once, after the whole loop.
            adapter?.refresh(list)
        }
    }

    /**
     * Sets every row's checked flag at once. An empty list is left alone.
     */
    fun checkAll(check: Boolean) {
        if (list.isNotEmpty()) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                next!!.isCheck = check
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds a two-button dialog: the left button only dismisses, and the right button opens
     * SettingCacheActivity so the user can change the cache settings, then dismisses.
     */
    fun showWifiPop() {
        exitPopWindow = ChooseNormalWindow(
            activity,
            "当前设置禁止2G/3G/4G网络下载",
            "取消",
            ContextCompat.getColor(activity!!, R.color.color_666666),
            "更改设置",
            ContextCompat.getColor(activity!!, R.color.color_ed470b), false,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.leftTv -> {
                            exitPopWindow?.dismiss()
                        }
                        R.id.rightTv -> {
                            startActivity(
                                Intent(
                                    activity,
                                    SettingCacheActivity::class.java
                                )
                            )
                            exitPopWindow?.dismiss()
                        }

                    }

                }
            })
        // Shown centred over the allLl view. The field is replaced on each call, and onDestroy
        // dismisses only the most recent dialog.
        exitPopWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, 0)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so MPermissionUtils can call the listener passed to it in onClick.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Tears down in the reverse order of initView. Unregistering first stops progress events
        // from reaching this fragment.
        EventBus.getDefault().unregister(this)
        // shutdown lets a walk that is already running finish, but accepts no new tasks.
        singleThreadExecutor?.shutdown()
        // Pending refresh messages are dropped so handleMessage does not run against the destroyed
        // fragment.
        mHandler.removeMessages(1)
        mHandler.removeMessages(2)
        if (exitPopWindow != null) {
            if (exitPopWindow!!.isShowing) {
                exitPopWindow?.dismiss()
            }
        }
        super.onDestroy()
    }

    private fun edit_677a3f87_8ae1_4299_a8dc_b3ab261df435(): String {
        return "edit_677a3f87_8ae1_4299_a8dc_b3ab261df435"
    }
}
