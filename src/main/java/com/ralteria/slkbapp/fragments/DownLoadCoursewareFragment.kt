/*
 * Lists the current user's courseware downloads and lets the user start, pause, select and delete
 * them. getList copies each greenDAO download row into a DownLoadMangerBean held in the shared
 * list, and the adapter draws one row per bean. Per-row and start-all/pause-all actions drive the
 * Aria download engine and write the new state back to the matching database row. Progress arrives
 * through EventBus and updates the beans in place. Every redraw goes through mHandler, where
 * message 1 shows the content and message 2 shows the empty view.
 */
package com.ralteria.slkbapp.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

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
import com.ralteria.slkbapp.views.popwindow.ChooseNormalWindow

import vellador.zhixing.com.vellador.utils.SPUtils

import com.umeng.analytics.MobclickAgent

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.fragment_download_course.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives row item clicks for edit-mode selection through onItemClick, and header clicks through
 * its onClick override.
 */
class DownLoadCoursewareFragment : BaseFragment(), AdapterView.OnItemClickListener {


    /**
     * Read and changed by both the main thread and the executor thread. Because it is a
     * CopyOnWriteArrayList, each for-loop walks a snapshot, so delete and onDownLoadProgressEvent
     * can remove beans while iterating without a ConcurrentModificationException. The beans are
     * copies of the database rows, so changing a bean never touches the database until a row is
     * updated explicitly.
     */
    var list = CopyOnWriteArrayList<DownLoadMangerBean>()
    var adapter: BaseRecyclerAdapter<DownLoadMangerBean>? = null
    private var exitPopWindow: ChooseNormalWindow? = null
    /**
     * A single worker thread runs the start-all and pause-all jobs one after another, in the order
     * they were submitted, off the main thread.
     */
    var singleThreadExecutor: ExecutorService? = null

    override fun getContentView(): Int {
        return R.layout.fragment_download_course
    }

    override fun initImmersionBar() {

    }


    override fun initView() {
        // onClick dereferences this executor with !!, so a header click works only after initView
        // has run.
        singleThreadExecutor = Executors.newSingleThreadExecutor()
        // Needed for onDownLoadProgressEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        rv_downloadCourse.layoutManager = LinearLayoutManager(activity)

        // The adapter is built on the same list instance that getList, delete and the event
        // handler change. This fragment is passed in as the item click listener.
        adapter = object : BaseRecyclerAdapter<DownLoadMangerBean>(list, R.layout.item_download_courseware, this) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: DownLoadMangerBean, position: Int) {
                holder.text(R.id.coursewareNameTv, if (model.lesperiodName.isNullOrEmpty()) "" else model.lesperiodName)
                // isShow is the edit-mode flag that allEdit sets. isCheck is the selection that
                // onItemClick and checkAll change.
                if (model.isShow) {
                    holder.findViewById(R.id.checkIv).visibility = View.VISIBLE
                } else {
                    holder.findViewById(R.id.checkIv).visibility = View.GONE
                }
                if (model.isCheck) {
                    (holder.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check_select)
                } else {
                    (holder.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check)
                }

                // getList loads only states 0, 1 and 2, and beans that reach state 3 are removed
                // in onDownLoadProgressEvent. So only these three states are drawn.
                if (model.state == 0) {//等待
                    (holder.findViewById(R.id.downloadTypeIv) as ImageView).setImageResource(R.drawable.icon_download_wait)
                    holder.text(R.id.downloadCacheTv, "等待中")
                } else if (model.state == 1) {//下载中
                    (holder.findViewById(R.id.downloadTypeIv) as ImageView).setImageResource(R.drawable.icon_download_start)
                    holder.text(R.id.downloadCacheTv, "缓存中")
                } else if (model.state == 2) {//停止
                    (holder.findViewById(R.id.downloadTypeIv) as ImageView).setImageResource(R.drawable.icon_download_stop)
                    holder.text(R.id.downloadCacheTv, "已暂停")
                }
                // A null or zero size shows an empty label and zero progress, so the division
                // further down never sees zero.
                val size = model.fileSize
                if (null != size && size > 0) {
                    //文件大小
                    if (size < 1024) {
                        holder.text(R.id.progressTv, "" + model.downLocation.toString() + "/" + size.toString() + "B")
                    } else if (1024 <= size && size <= 1048575) {
                        val sizeShow_ = String.format("%.1f", model.downLocation.toFloat() / 1024)
                        val allSizeShow_ = String.format("%.1f", size.toFloat() / 1024)
                        holder.text(R.id.progressTv, "" + sizeShow_ + "/" + allSizeShow_ + "KB")
                    } else if (size >= 1048576) {
                        val sizeShow_ = String.format("%.1f", model.downLocation.toFloat() / 1048576)
                        val allSizeShow_ = String.format("%.1f", size.toFloat() / 1048576)
                        holder.text(R.id.progressTv, "" + sizeShow_ + "/" + allSizeShow_ + "MB")
                    }
                    // The value is multiplied by 100 before dividing so that integer division
                    // still yields a percent. For example, 512000 * 100 / 1024000 = 50.
                    val progress = model.downLocation * 100
                    (holder.findViewById(R.id.downloadProgress) as ProgressBar).progress = (progress / size).toInt()
                } else {
                    (holder.findViewById(R.id.downloadProgress) as ProgressBar).progress = 0
                    holder.text(R.id.progressTv, "")
                }
                // Tapping a row toggles that one download. State 2 (paused) starts it, and any
                // other state pauses it.
                holder.findViewById(R.id.downLl).setOnClickListener(View.OnClickListener {
                    //查询数据库中是否存在该文件
                    App.instance.daoSession!!.clear()
                    // Finds the row by skuId, courseId, lesperiod and userId. The result is null
                    // when nothing matches, and in that case only the bean changes.
                    val row = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                            ?.where(DownLoadEntityDao.Properties.SkuId.eq(model.skuId),
                                    DownLoadEntityDao.Properties.CourseId.eq(model.courseId),
                                    DownLoadEntityDao.Properties.Lesperiod.eq(model.lesperiod),
                                    DownLoadEntityDao.Properties.UserId.eq(model.userId))
                            ?.build()?.unique()
                    if (model.state == 2) {//开始
                        MobclickAgent.onEvent(activity, "event175")
                        // 0: 移动网络
                        if (NetUtil.getNetWorkState(activity) == 0) {
                            if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "cache4G", false)) {
                                showWifiPop()
                                return@OnClickListener
                            }
                        }
                        // If Aria already holds an entity for this URL, that task is resumed by
                        // its id. Otherwise a new task is created that writes to filePath.
                        if (Aria.download(this).getFirstDownloadEntity(model.downloadUrl) != null) {
                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(model.downloadUrl)!!.id).resume()
                        } else {
                            Aria.download(this).load(model.downloadUrl).setFilePath(model.filePath).create()
                        }
                        // The state is set to waiting (0), not downloading. State 1 arrives later
                        // through onDownLoadProgressEvent.
                        model.state = 0
                        if (null != row) {
                            row?.state = 0
                            App.instance.daoSession?.downLoadEntityDao?.update(row)
                        }
                    } else {
                        MobclickAgent.onEvent(activity, "event176")
                        // Only a task that Aria already knows is stopped. The bean and row are
                        // marked paused either way.
                        if (Aria.download(this).getFirstDownloadEntity(model.downloadUrl) != null) {
                            //当前停止
                            Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(model.downloadUrl)!!.id).stop()
                        }
                        model.state = 2
                        if (null != row) {
                            row?.state = 2
                            App.instance.daoSession?.downLoadEntityDao?.update(row)
                        }
                        //继续第一个未暂停的任务
                        App.instance.daoSession!!.clear()
                        val list = App.instance.daoSession!!.downLoadEntityDao.queryBuilder().whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1)).where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)).build().list()
                        if (list != null && list.isNotEmpty()) {
                            if (Aria.download(this).getFirstDownloadEntity(list[0].downloadUrl) != null) {
                                Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(list[0].downloadUrl)!!.id).resume()
                            } else {
                                Aria.download(this).load(list[0].downloadUrl).setFilePath(list[0].filePath).create()
                            }
                        }
                    }
                    // Redraws every row because the tapped bean's state changed.
                    adapter?.notifyDataSetChanged()
                })
            }
        }
        rv_downloadCourse.adapter = adapter
        statusView.showContent()
    }

    override fun initListener() {
        downloadLl.setOnClickListener(this)
    }

    override fun initData() {
        getList()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.downloadLl -> {
                // Asks for storage read and write permission under request code 5. The grant or
                // denial reaches the listener through onRequestPermissionsResult.
                MPermissionUtils.requestPermissionsResult(activity as Activity, 5,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                        object : MPermissionUtils.OnPermissionListener {
                            override fun onPermissionGranted() {
                                // Runs on the UI thread because the branch reads and rewrites
                                // startTv and startIv.
                                activity!!.runOnUiThread {
                                    // The header label doubles as the toggle state. "全部开始" means
                                    // this tap starts everything, and any other text means it
                                    // pauses everything.
                                    if (startTv.text == "全部开始") {
                                        MobclickAgent.onEvent(activity, "event172")
                                        // 0: 移动网络
                                        if (NetUtil.getNetWorkState(activity) == 0) {
                                            // Uses the same mobile-network check as the row click.
                                            // A refusal returns before the label changes.
                                            if (!SPUtils.getBooleanPreference(activity!!, "jswApp", "cache4G", false)) {
                                                showWifiPop()
                                                return@runOnUiThread
                                            }
                                        }
                                        startTv.text = "全部暂停"
                                        startIv.setImageResource(R.drawable.icon_all_down_stop)
                                        // The loop runs on the executor. Each bean's state is
                                        // changed through mHandler.post, so the main thread makes
                                        // that change, while the database row is updated on the
                                        // worker thread.
                                        singleThreadExecutor!!.execute {
                                            for (data in list) {
                                                if (Aria.download(this).getFirstDownloadEntity(data.downloadUrl) != null) {
                                                    Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(data.downloadUrl)!!.id).resume()
                                                } else {
                                                    Aria.download(this).load(data.downloadUrl).setFilePath(data.filePath).create()
                                                }
                                                mHandler.post { data.state = 0 }
                                                //查询数据库中是否存在该文件
                                                App.instance.daoSession!!.clear()
                                                val row = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                                                        ?.where(DownLoadEntityDao.Properties.SkuId.eq(data.skuId),
                                                                DownLoadEntityDao.Properties.CourseId.eq(data.courseId),
                                                                DownLoadEntityDao.Properties.Lesperiod.eq(data.lesperiod),
                                                                DownLoadEntityDao.Properties.UserId.eq(data.userId))
                                                        ?.build()?.unique()
                                                if (null != row) {
                                                    row.state = 0
                                                    App.instance.daoSession?.downLoadEntityDao?.update(row)
                                                }
                                            }
                                            // In the start branch a single refresh is sent after
                                            // the whole loop.
                                            mHandler.sendEmptyMessage(1)
                                        }
                                    } else {
                                        MobclickAgent.onEvent(activity, "event173")
                                        startIv.setImageResource(R.drawable.icon_all_down_start)
                                        startTv.text = "全部开始"
                                        // Pausing all only stops tasks that Aria already knows; no
                                        // new task is created. Every bean and matching row is
                                        // still set to 2.
                                        singleThreadExecutor!!.execute {
                                            for (data in list) {
                                                if (Aria.download(this).getFirstDownloadEntity(data.downloadUrl) != null) {
                                                    Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(data.downloadUrl)!!.id).stop()
                                                }
                                                mHandler.post { data.state = 2 }
                                                //查询数据库中是否存在该文件
                                                App.instance.daoSession!!.clear()
                                                val row = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                                                        ?.where(DownLoadEntityDao.Properties.SkuId.eq(data.skuId),
                                                                DownLoadEntityDao.Properties.CourseId.eq(data.courseId),
                                                                DownLoadEntityDao.Properties.Lesperiod.eq(data.lesperiod),
                                                                DownLoadEntityDao.Properties.UserId.eq(data.userId))
                                                        ?.build()?.unique()
                                                if (null != row) {
                                                    row.state = 2
                                                    App.instance.daoSession?.downLoadEntityDao?.update(row)
                                                }
                                                // In the pause branch a refresh message is sent once
                                                // per bean, from inside the loop.
                                                mHandler.sendEmptyMessage(1)
                                            }
                                        }
                                    }
                                }
                            }

                            override fun onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(activity, "读写手机存储")
                            }
                        })
            }
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment. Both messages
     * return early when the activity is gone or finishing, because they can arrive after the
     * fragment has been detached.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Message 1 redraws the list and shows the content.
                1 -> {
                    if (activity == null) return
                    if (activity!!.isFinishing) return
                    adapter?.refresh(list)
                    statusView.showContent()
                }
                // getList sends message 2 when no rows are found. It redraws the now-empty list
                // and shows the empty view.
                2 -> {
                    if (activity == null) return
                    if (activity!!.isFinishing) return
                    adapter?.refresh(list)
                    statusView.showEmpty()
                }
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Selection changes only in edit mode. Outside edit mode a click does nothing.
        if (list[position].isShow) {
            list[position].isCheck = !list[position].isCheck
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the list from the database. The whereOr conditions on state 0, 1 or 2 are ANDed
     * with type 3 and the current user's id. The old beans are cleared first, so checks and edit
     * flags are lost on reload.
     */
    fun getList() {
        list.clear()
        App.instance.daoSession!!.clear()
        val dataList = App.instance.daoSession?.downLoadEntityDao
                ?.queryBuilder()
                ?.whereOr(DownLoadEntityDao.Properties.State.eq(0), DownLoadEntityDao.Properties.State.eq(1),
                        DownLoadEntityDao.Properties.State.eq(2))
                ?.where(DownLoadEntityDao.Properties.Type.eq(3),
                        DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                ?.build()?.list()
        // An empty or null result sends message 2 and leaves the list empty.
        if (dataList == null || dataList.isEmpty()) {
            mHandler.sendEmptyMessage(2)
            return
        }

        // Copies each row field by field into a new bean, so the adapter never holds greenDAO
        // entities.
        for (data in dataList!!) {
            val downLoadMangerBean = DownLoadMangerBean()
            downLoadMangerBean.classTitle = data.classTitle
            downLoadMangerBean.skuId = data.skuId
            downLoadMangerBean.courseTitle = data.courseTitle
            downLoadMangerBean.courseId = data.courseId
            downLoadMangerBean.lesperiod = data.lesperiod
            downLoadMangerBean.lesperiodName = data.lesperiodName
            downLoadMangerBean.downloadUrl = data.downloadUrl
            downLoadMangerBean.filePath = data.filePath
            downLoadMangerBean.state = data.state
            downLoadMangerBean.downLocation = data.downLocation
            downLoadMangerBean.fileSize = data.fileSize
            downLoadMangerBean.type = data.type
            downLoadMangerBean.userId = data.userId
            downLoadMangerBean.imageUrl = data.imageUrl
            downLoadMangerBean.keyVal = data.keyVal
            list.add(downLoadMangerBean)
        }
        mHandler.sendEmptyMessage(1)
    }


    /**
     * Builds a two-button popup. The left button only dismisses it. The right button opens
     * SettingCacheActivity and then dismisses the popup.
     */
    fun showWifiPop() {
        var leftColor = ContextCompat.getColor(activity!!, R.color.color_666666)
        var rightColor = ContextCompat.getColor(activity!!, R.color.color_ed470b)
        val show: Boolean = false
        val listener = object : View.OnClickListener {
            override fun onClick(v: View) {
                when (v.id) {
                    R.id.leftTv -> {
                        if (exitPopWindow != null) {
                            exitPopWindow!!.dismiss()
                        }
                    }
                    R.id.rightTv -> {
                        startActivity(Intent(activity, SettingCacheActivity::class.java))
                        if (exitPopWindow != null) {
                            exitPopWindow!!.dismiss()
                        }
                    }
                }
            }
        }
        // Colors and labels are passed per side. The popup is centered over allLl.
        exitPopWindow = ChooseNormalWindow(activity, "当前设置禁止2G/3G/4G网络下载", "取消", leftColor,
                "更改设置", rightColor, show, listener)
        if (exitPopWindow != null) {
            exitPopWindow!!.showAtLocation(allLl, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Shows or hides every row's checkbox. It returns false when there are no beans and true
     * otherwise, and it leaves isCheck as it was.
     */
    fun allEdit(showOrCheck: Boolean): Boolean {
        if (list.isNullOrEmpty()) return false
        for (data in list) {
            data.isShow = showOrCheck
        }
        adapter?.notifyDataSetChanged()
        return true
    }


    /**
     * For each checked bean that still has a database row: cancels any Aria task for that URL,
     * deletes the row, and removes the bean. A checked bean with no matching row is left in the
     * list.
     */
    fun delete() {
        if (list.isNullOrEmpty()) return
        var size = 0;
        for (data in list) {
            if (data.isCheck) {

                //查询数据库中是否存在该文件
                App.instance.daoSession!!.clear()
                val row = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                        ?.where(DownLoadEntityDao.Properties.SkuId.eq(data.skuId),
                                DownLoadEntityDao.Properties.CourseId.eq(data.courseId),
                                DownLoadEntityDao.Properties.Lesperiod.eq(data.lesperiod),
                                DownLoadEntityDao.Properties.UserId.eq(data.userId))
                        ?.build()?.unique()
                if (null != row) {
                    // Counts actual deletions. Zero means nothing that was checked could be
                    // deleted, which triggers the toast.
                    size++
                    if (Aria.download(this).getFirstDownloadEntity(row.downloadUrl) != null) {
                        // cancel(true) is applied only when Aria holds an entity for the row's
                        // URL.
                        Aria.download(this).load(Aria.download(this).getFirstDownloadEntity(row.downloadUrl)!!.id).cancel(true)
                    }
                    App.instance.daoSession?.downLoadEntityDao?.delete(row)
                    // The removal is safe to make inside this loop because the iteration runs over
                    // a snapshot.
                    list.remove(data)
                }
            }
        }
        if (size == 0){
            ToastUtil.showShort(activity,"请先选择删除项")
        }
        adapter?.refresh(list)
    }

    /**
     * Selects or clears every bean whether or not checkboxes are showing.
     */
    fun checkAll(isAll: Boolean) {
        if (list.isNullOrEmpty()) return
        for (data in list) {
            data.isCheck = isAll
        }
        adapter?.notifyDataSetChanged()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);//没有它权限回调不了
    }

    /**
     * Unregisters from EventBus and shuts down the executor. A job already submitted still runs to
     * completion. Pending refresh messages 1 and 2 are dropped.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        singleThreadExecutor?.shutdown()
        mHandler.removeMessages(1)
        mHandler.removeMessages(2)
        // Dismisses the network popup only if it is still visible.
        if (exitPopWindow != null) {
            if (exitPopWindow!!.isShowing) {
                if (exitPopWindow != null) {
                    exitPopWindow!!.dismiss()
                }
            }
        }
        super.onDestroy()
    }

    /**
     * Delivered on the main thread. It matches beans by download URL and updates only those
     * belonging to the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(downLoadProgressEvent: DownLoadProgressEvent) {
        if (list.isNullOrEmpty()) return
        for (data in list) {
            if (data.downloadUrl == downLoadProgressEvent.entity.downloadUrl) {
                if (data.userId == App.instance.user_2?.id) {
                    data.downLocation = downLoadProgressEvent.entity.downLocation
                    data.fileSize = downLoadProgressEvent.entity.fileSize
                    // Any matching progress event sets the header to "全部暂停", since at least one
                    // download is active.
                    startTv.text = "全部暂停"
                    startIv.setImageResource(R.drawable.icon_all_down_stop)
                    data.state = downLoadProgressEvent.entity.state
                    // A finished download (state 3) leaves the list. Its database row is not
                    // touched here.
                    if (data.state == 3) {//完成
                        list.remove(data)
                    }

                }
            }
        }
        // Sends one refresh per event, even when no bean matched.
        mHandler.sendEmptyMessage(1)
    }
}
