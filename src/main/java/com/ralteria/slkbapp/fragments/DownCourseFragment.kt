/*
 * Shows the current user's finished downloads for one sku as a list of course groups, and each
 * group expands into its downloaded lessons, which the user can play, select and delete. getList
 * reads finished DownLoadEntity rows from the greenDao session, groups them by courseId into
 * MyCourseBean items held in the shared list, and the outer adapter binds each group with a nested
 * lesson adapter that it creates on every bind. The isEdit flag, set from outside through setEdit,
 * decides whether a tap toggles selection flags or opens a player; selectAll and delete act on
 * those same flags. Archived lessons are extracted through UnZiper before playback, and the list
 * is reloaded on every onResume so changes made in other screens appear.
 */
package com.ralteria.slkbapp.fragments

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.ChooseCourseDownLoadActivity
import com.ralteria.slkbapp.activity.RePlayLocalActivity
import com.ralteria.slkbapp.activity.RePlayLocalRecordingActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.DownLoadEntity
import com.ralteria.slkbapp.entitys.MyCourseBean
import com.ralteria.slkbapp.entitys.MyCourseLessonBean
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.UnZiper
import com.ralteria.slkbapp.views.RoundRectLayout
import com.ralteria.slkbapp.views.popwindow.UnZipPopupWindow
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mine_download.view.*
import java.io.File

/**
 * The fragment is also the outer adapter's item click listener, so a tap on a group row lands in
 * onItemClick.
 */
class DownCourseFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Outer adapter over list. It is created in initView, so the methods that use it with !! need
     * initView to have run first.
     */
    private var adapter: BaseRecyclerAdapter<MyCourseBean>? = null
    /**
     * Edit mode flag that both adapters read at bind time. A change only shows after a redraw,
     * which setEdit triggers.
     */
    private var isEdit: Boolean = false
    /**
     * Progress popup shown while an archive is extracted; either UnZiper callback dismisses it.
     */
    private var unZipPow: UnZipPopupWindow? = null


    /**
     * Sku whose downloads are listed. It stays empty when no "skuId" argument was given, and it is
     * then used as-is in the database filters.
     */
    private var skuId = ""
    /**
     * Builds a fresh fragment that carries skuId in its arguments bundle, and the new fragment
     * reads the value back in initView. Because this is an instance method, a caller needs an
     * existing instance to call it.
     */
    fun newInstance(skuId: String): DownCourseFragment {
        val fragment = DownCourseFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int = R.layout.fragment_mine_download

    override fun initData() {


    }

    /**
     * Reads the argument, prepares the popup and wires the outer RecyclerView to an adapter bound
     * to list. The list itself is filled later by getList, called from onResume.
     */
    override fun initView() {
        // The cast assumes the stored value is a String, which newInstance guarantees.
        if (arguments?.get("skuId") != null) skuId = arguments?.get("skuId") as String
        unZipPow = UnZipPopupWindow(activity)
        unZipPow?.setBackPressedCancel(false)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        linearLayoutManager.isAutoMeasureEnabled = true
        requireView().downRv.layoutManager = linearLayoutManager
        requireView().downRv.setHasFixedSize(true)
        // list is passed by reference, so getList and delete change the same object the adapter
        // displays before they ask it to refresh.
        adapter = object : BaseRecyclerAdapter<MyCourseBean>(list, R.layout.item_down_finish_course, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: MyCourseBean?, position: Int) {
                (holder?.findViewById(R.id.courseRl) as RoundRectLayout).setCornerRadius(5)
                // isCheck is the expanded state that onItemClick toggles: it picks the arrow icon
                // and shows or hides the nested lesson list.
                if (model!!.isCheck) {
                    (holder.findViewById(R.id.titleIv) as ImageView)
                            .setImageResource(R.drawable.icon_live_class_check)
                    holder.findViewById(R.id.courseRv).visibility = View.VISIBLE
                } else {
                    (holder.findViewById(R.id.titleIv) as ImageView)
                            .setImageResource(R.drawable.icon_live_class_uncheck)
                    holder.findViewById(R.id.courseRv).visibility = View.GONE
                }
                // isSelect marks the whole group for deletion. The checkbox itself is shown only
                // in edit mode, below.
                if (model.isSelect) {
                    (holder.findViewById(R.id.selectIv) as ImageView)
                            .setImageResource(R.drawable.icon_check_select)
                } else {
                    (holder.findViewById(R.id.selectIv) as ImageView)
                            .setImageResource(R.drawable.icon_check)
                }
                if (isEdit) {
                    (holder.findViewById(R.id.selectIv) as ImageView).visibility = View.VISIBLE
                } else {
                    (holder.findViewById(R.id.selectIv) as ImageView).visibility = View.GONE
                }
                // The group title comes from its first lesson, because every lesson in a group
                // shares the same courseId.
                holder.text(
                        R.id.titleTv,
                        if (model.dataList == null) {
                            ""
                        } else {
                            model.dataList[0].courseTitle
                        }
                )

                // The group checkbox only reacts in edit mode. It copies the group's new state to
                // each lesson, so checking a group with 3 lessons checks all 3. It then redraws
                // every row, because the nested adapters are rebuilt on bind.
                holder.findViewById(R.id.selectIv).setOnClickListener {
                    if (isEdit) {
                        model.isSelect = !model.isSelect
                        if (model.dataList != null && model.dataList.isNotEmpty()) {
                            for (mo in model.dataList) {
                                mo.isSelect = model.isSelect
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }

                // A group without lessons gets a null nested adapter in the else branch, so a
                // recycled row does not keep a previous group's lessons.
                if (model.dataList != null && model.dataList.isNotEmpty()) {
                    // The exam type of the first lesson picks the badge for the whole group.
                    if (model.dataList[0].examType == 1) {
                        (holder.findViewById(R.id.examTypeIv) as ImageView)
                                .setImageResource(R.drawable.icon_examtype_two)
                    } else {
                        (holder.findViewById(R.id.examTypeIv) as ImageView)
                                .setImageResource(R.drawable.icon_examtype_one)
                    }
                    // A new child adapter is created over the group's own dataList on every bind
                    // of the group row. The lesson flags live in the model, so they survive
                    // rebinding.
                    val childAdapter = object : BaseRecyclerAdapter<MyCourseLessonBean>(
                            model.dataList,
                            R.layout.item_choose_down_finish_course_lesson,
                            object : AdapterView.OnItemClickListener {
                                override fun onItemClick(
                                        parent: AdapterView<*>?,
                                        view: View?,
                                        position1: Int,
                                        id: Long
                                ) {
                                    // In edit mode a lesson tap toggles that lesson's selection
                                    // and keeps the group flag consistent with it.
                                    if (isEdit) {
                                        model.dataList[position1].isSelect =
                                                !model.dataList[position1].isSelect
                                        // The group becomes selected only when every lesson is.
                                        // With 3 lessons of which 2 are already selected,
                                        // selecting the third sets the group; deselecting any
                                        // lesson always clears it.
                                        if (model.dataList[position1].isSelect) {
                                            var isSelect = true
                                            for (bean in model.dataList) {
                                                if (!bean.isSelect) {
                                                    isSelect = false
                                                    break
                                                }
                                            }
                                            model.isSelect = isSelect
                                        } else {
                                            model.isSelect = false
                                        }
                                        // position is the outer row index captured from the
                                        // enclosing bind. Rebinding that group row builds a new
                                        // nested adapter, which shows the changed checkboxes.
                                        adapter?.notifyItemChanged(position)
                                    } else {

                                        // Outside edit mode, type 2 lessons open the recording
                                        // player; every other type goes through the archive branch
                                        // below.
                                        if(model.dataList[position1].type==2){

                                            var path:String
                                            // A path ending in .mp4 is passed on as a file path.
                                            // Any other path is appended to a loopback HTTP base,
                                            // so the player receives a URL.
                                            if (model.dataList[position1].filePath.endsWith(".mp4")){
                                                path=model.dataList[position1].filePath
                                            }else{
                                                path=String.format("http://127.0.0.1:%d%s",
                                                    8081,model.dataList[position1].filePath)
                                            }

                                            startActivity(
                                                Intent(
                                                    activity,
                                                    RePlayLocalRecordingActivity::class.java
                                                )
                                                    .putExtra("filePath", path)
                                                    .putExtra(
                                                        "relationId",
                                                        model.dataList[position1].lesperiod
                                                    )
                                                    .putExtra(
                                                        "title",
                                                        model.dataList[position1].lesperiodName
                                                    )
                                                    .putExtra("skuId", model.dataList[position1].skuId)
                                            )
                                        }else{
                                            // If filePath still exists, the downloaded archive has
                                            // not been extracted yet, so it is extracted first.
                                            // Once the finish callback has handed the archive to
                                            // ToolUtils.delete, a later tap takes the else branch
                                            // and opens the player directly.
                                            val filePath = model.dataList[position1].filePath
                                            val downloadFile = File(filePath)
                                            if (downloadFile.exists()) {
                                                createUnziper(downloadFile, model.dataList[position1].lesperiod)
                                            } else {
                                                // This branch sends the fragment's skuId, while the
                                                // recording branch sends the lesson's own skuId.
                                                startActivity(
                                                    Intent(
                                                        activity,
                                                        RePlayLocalActivity::class.java
                                                    )
                                                        .putExtra("skuId", skuId)
                                                        .putExtra(
                                                            "lesperiod",
                                                            model.dataList[position1].lesperiod
                                                        )
                                                        .putExtra(
                                                            "filePath",
                                                            model.dataList[position1].filePath
                                                        )
                                                )
                                            }
                                        }
                                    }
                                }
                            }) {
                        // Binds one lesson row: its name, with an empty title when the name is
                        // null, its selection icon, and the checkbox visibility from isEdit.
                        override fun onBindViewHolder(holder: SmartViewHolder?, bean1: MyCourseLessonBean?, position1: Int) {
                            holder?.text(R.id.titleTv, if (bean1!!.lesperiodName==null) "" else bean1.lesperiodName)
                            if (bean1!!.isSelect) {
                                (holder?.findViewById(R.id.selectIv) as ImageView)
                                        .setImageResource(R.drawable.icon_check_select)
                            } else {
                                (holder?.findViewById(R.id.selectIv) as ImageView)
                                        .setImageResource(R.drawable.icon_check)
                            }
                            if (isEdit) {
                                (holder.findViewById(R.id.selectIv) as ImageView).visibility =
                                        View.VISIBLE
                            } else {
                                (holder.findViewById(R.id.selectIv) as ImageView).visibility =
                                        View.GONE
                            }
                        }
                    }


                    // With nested scrolling disabled, the inner list lays out fully inside the
                    // outer row, so only the outer list scrolls.
                    val llm = LinearLayoutManager(activity)
                    llm.isSmoothScrollbarEnabled = true
                    llm.isAutoMeasureEnabled = true
                    (holder.findViewById(R.id.courseRv) as RecyclerView).isNestedScrollingEnabled = false
                    (holder.findViewById(R.id.courseRv) as RecyclerView).layoutManager = llm
                    (holder.findViewById(R.id.courseRv) as RecyclerView).setHasFixedSize(true)
                    (holder.findViewById(R.id.courseRv) as RecyclerView).adapter = childAdapter
                } else
                    (holder.findViewById(R.id.courseRv) as RecyclerView).adapter = null

            }
        }
        requireView().downRv.adapter = adapter
    }

    /**
     * Shows the popup and extracts downloadFile into a directory next to it. On success it opens
     * the local player; on failure it removes the download record. The unZipFile call starts the
     * work after the listener is set.
     */
    fun createUnziper(downloadFile: File, lesperiod: String) {
        if (unZipPow != null) {
            unZipPow?.show(requireView().allLl)
        }
        // For /a/b/lesson.zip the target directory is /a/b/lesson.
        val unzipDir: String =
            getUnzipDir(
                downloadFile
            )

        UnZiper(object : UnZiper.UnZipListener {
            override fun onUnZipFinish() {
                // The callback may run after the fragment has left its activity, so it stops when
                // there is no activity or the activity is finishing. UI work is then posted with
                // runOnUiThread, because the callback thread is not guaranteed to be the main one.
                if (activity == null) return
                if (activity!!.isFinishing) return
                activity!!.runOnUiThread {
                    unZipPow?.dismiss()
                    // The archive is handed to ToolUtils.delete after extraction. The player still
                    // receives the archive's absolute path, not the extraction directory, together
                    // with skuId and lesperiod.
                    ToolUtils.delete(downloadFile)
                    startActivity(
                        Intent(
                            activity,
                            RePlayLocalActivity::class.java
                        )
                            .putExtra(
                                "filePath",
                                downloadFile.absolutePath.toString()
                            )
                            .putExtra("skuId", skuId)
                            .putExtra("lesperiod", lesperiod)
                    )
                }
            }

            // On failure the archive and every matching DownLoadEntity row for this sku, lesson
            // and user are removed. The lesson then leaves the list and has to be downloaded
            // again, as the toast tells the user.
            override fun onError(errorCode: Int, message: String?) {
                if (activity == null) return
                if (activity!!.isFinishing) return
                activity!!.runOnUiThread {
                    unZipPow?.dismiss()
                    ToolUtils.delete(downloadFile)
                    // Clearing the session drops cached entities, so the query below reads the
                    // current rows.
                    App.instance.daoSession!!.clear()
                    App.instance.daoSession?.downLoadEntityDao
                            ?.queryBuilder()
                            ?.where(
                                    DownLoadEntityDao.Properties.SkuId.eq(skuId),
                                    DownLoadEntityDao.Properties.Lesperiod.eq(lesperiod),
                                    DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
                            )
                            ?.build()
                            ?.list()
                            ?.let { App.instance.daoSession?.downLoadEntityDao?.deleteInTx(it) }
                    // getList calls requireView, so it is skipped when the fragment's view is
                    // already gone.
                    if (view != null) getList()
                    ToastUtil.showShort(activity, "解压失败,重新下载")
                }
            }

        }, downloadFile, unzipDir).unZipFile()

    }

    /**
     * Builds the extraction directory from the archive's parent plus its name cut at the first
     * dot. For "c.v2.zip" in /d this gives /d/c; a name with no dot is used whole.
     */
    private fun getUnzipDir(oriFile: File): String {
        val fileName = oriFile.name
        val unzipDir = StringBuilder()
        unzipDir.append(oriFile.parent).append("/")
        val dianIndex = fileName.indexOf(".")
        if (dianIndex == -1) {
            unzipDir.append(fileName)
        } else {
            unzipDir.append(fileName.substring(0, dianIndex))
        }
        return unzipDir.toString()
    }

    override fun initImmersionBar() {
    }

    /**
     * Only the add button is wired here; its clicks arrive in onClick.
     */
    override fun initListener() {
        requireView().addLl.setOnClickListener(this)
    }

    /**
     * Reloads on every resume, so downloads finished or removed elsewhere, such as in the chooser
     * screen, show up here.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    /**
     * Shared backing list for the outer adapter. getList rebuilds it, while delete, selectAll and
     * the click handlers change the items in place.
     */
    private val list: ArrayList<MyCourseBean> = ArrayList()
    /**
     * The add button logs an analytics event. It then needs storage read and write permission
     * before it opens the download chooser for this sku.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addLl -> {
                MobclickAgent.onEvent(activity, "event180")
                MPermissionUtils.requestPermissionsResult(
                        activity,
                        17,
                        arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        ), object : MPermissionUtils.OnPermissionListener {
                    override fun onPermissionGranted() {
                        // The grant callback posts to the UI thread before it starts the activity.
                        activity!!.runOnUiThread {
                            startActivity(
                                    Intent(
                                            activity,
                                            ChooseCourseDownLoadActivity::class.java
                                    ).putExtra("skuId", skuId)
                            )
                        }
                    }

                    // On denial a tips dialog explains that storage access is needed.
                    override fun onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(
                            activity,
                            "开启读写手机存储"
                        )
                    }
                })

            }
        }
    }

    /**
     * Forwards the system result to MPermissionUtils, so it can call the listener registered in
     * onClick for request code 17.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Outer row tap: toggles the group's expanded state and rebinds only that row.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        list[position].isCheck = !list[position].isCheck
        adapter!!.notifyItemChanged(position)
    }

    /**
     * Rebuilds list from the database: finished rows of the listed types for this sku and user,
     * grouped by courseId.
     */
    private fun getList() {
        list.clear()
        // Clearing the greenDao session forces fresh entities instead of identity-cache copies
        // that may hold stale state.
        App.instance.daoSession!!.clear()
        // greenDao ANDs the separate where conditions with the whereOr group. A row must therefore
        // have one of the listed types and state 3, and match both skuId and the current user id.
        val downLoadEntityList: List<DownLoadEntity>? = App.instance.daoSession?.downLoadEntityDao
                ?.queryBuilder()
                ?.whereOr(
                        DownLoadEntityDao.Properties.Type.eq(1),
                        DownLoadEntityDao.Properties.Type.eq(2),
                        DownLoadEntityDao.Properties.Type.eq(4),
                        DownLoadEntityDao.Properties.Type.eq(5),
                        DownLoadEntityDao.Properties.Type.eq(6),
                        DownLoadEntityDao.Properties.Type.eq(10)
                )
                ?.where(DownLoadEntityDao.Properties.State.eq(3))!!
                .where(DownLoadEntityDao.Properties.SkuId.eq(skuId))!!
                .where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))
                ?.build()
                ?.list()
        if (downLoadEntityList != null && downLoadEntityList.isNotEmpty()) {

            //根据courseId分组
            val group = HashMap<String,MutableList<MyCourseLessonBean>>()
            // Rows are bucketed by courseId. Three rows for course A and one for course B give two
            // groups of sizes 3 and 1, and each lesson starts unselected.
            for (downLoadEntity in downLoadEntityList) {
               var beanList = group[downLoadEntity.courseId]
                if (beanList == null){
                    beanList = ArrayList()
                    beanList.add(MyCourseLessonBean(false, downLoadEntity))
                    group[downLoadEntity.courseId] = beanList
                }else{
                    beanList.add(MyCourseLessonBean(false, downLoadEntity))
                }
            }


            // HashMap iteration order is not defined, so the group order may differ between
            // reloads. Each group starts collapsed and unselected.
            for(entry in group.entries){
                list.add(
                    MyCourseBean(
                        false, false, entry.value
                    )
                )
            }

            // Only the non-empty case refreshes the adapter and shows the content; with no rows
            // the empty state is shown instead.
            adapter?.refresh(list)
            requireView().loadingLayout.showContent()
        } else {
            requireView().loadingLayout.showEmpty("暂无缓存内容", null, R.drawable.icon_empty_down)
        }
    }

    /**
     * Stores the edit flag and redraws. It returns true only when there are items and the adapter
     * exists, so the caller can tell whether edit mode has anything to act on.
     */
    fun setEdit(show: Boolean): Boolean {
        isEdit = show
        if (list.size > 0 && adapter != null) {
            adapter!!.notifyDataSetChanged()
            return true
        } else {
            return false
        }
    }

    /**
     * Deletes the selected groups and selected lessons from the database and from the displayed
     * list. Each removed row is counted so that an empty selection can be detected.
     */
    fun delete() {
        if (list.isNotEmpty()) {
            val iterator = list.iterator()
            var count = 0
            while (iterator.hasNext()) {
                val next = iterator.next()
                // A selected group removes every matching row for its sku, course and user, and
                // then the group itself leaves list.
                if (next.isSelect) {
                    App.instance.daoSession!!.clear()
                    val tmpList: List<DownLoadEntity>? = App.instance.daoSession?.downLoadEntityDao
                            ?.queryBuilder()
                            ?.whereOr(
                                    DownLoadEntityDao.Properties.Type.eq(1),
                                    DownLoadEntityDao.Properties.Type.eq(2),
                                    DownLoadEntityDao.Properties.Type.eq(4),
                                    DownLoadEntityDao.Properties.Type.eq(5),
                                    DownLoadEntityDao.Properties.Type.eq(6),
                                    DownLoadEntityDao.Properties.Type.eq(10)
                            )
                            ?.where(
                                    DownLoadEntityDao.Properties.SkuId.eq(next.dataList[0].skuId),
                                    DownLoadEntityDao.Properties.CourseId.eq(next.dataList[0].courseId),
                                    DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
                            )
                            ?.build()
                            ?.list()
                    if (tmpList != null && tmpList.isNotEmpty()) {
                        for (bean in tmpList) {
                            // count rises for each candidate row, so it stays 0 only when nothing
                            // was selected or nothing matched.
                            count++
                            App.instance.daoSession!!.clear()
                            // Rows that share the same downloadUrl are looked up across all users
                            // and skus, to decide whether the Aria task is still needed.
                            val beanList: List<DownLoadEntity>? = App.instance.daoSession?.downLoadEntityDao
                                    ?.queryBuilder()
                                    ?.where(
                                            DownLoadEntityDao.Properties.DownloadUrl.eq(bean.downloadUrl)
                                    )
                                    ?.build()
                                    ?.list()
                            if (beanList != null && beanList.isNotEmpty()) {
                                // The Aria task is cancelled only when this row is the last one
                                // with that URL. If two users downloaded the same lesson, the size
                                // is 2 and only the row is removed.
                                if (beanList.size == 1) {
                                    try {
                                        // Any exception from the Aria calls is printed, and the
                                        // row is still deleted.
                                        if (Aria.download(this).getFirstDownloadEntity(bean.downloadUrl) != null) {
                                            Aria.download(this)
                                                    .load(Aria.download(this)
                                                            .getFirstDownloadEntity(bean.downloadUrl).id)
                                                    .cancel(true)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                App.instance.daoSession?.downLoadEntityDao
                                        ?.delete(bean)
                            }
                        }
                    }
                    // Removing through the iterator keeps the walk over list valid while groups
                    // are dropped.
                    iterator.remove()
                } else if (next.dataList != null && next.dataList.isNotEmpty()) {
                    // An unselected group may still contain selected lessons. Those are matched by
                    // sku, course, lesson period and user.
                    val iterator1 = next.dataList.listIterator()
                    while (iterator1.hasNext()) {
                        val next1 = iterator1.next()
                        if (next1.isSelect) {
                            App.instance.daoSession!!.clear()
                            val beanList1: List<DownLoadEntity>? = App.instance.daoSession?.downLoadEntityDao
                                    ?.queryBuilder()
                                    ?.whereOr(
                                            DownLoadEntityDao.Properties.Type.eq(1),
                                            DownLoadEntityDao.Properties.Type.eq(2),
                                            DownLoadEntityDao.Properties.Type.eq(4),
                                            DownLoadEntityDao.Properties.Type.eq(5),
                                            DownLoadEntityDao.Properties.Type.eq(6),
                                            DownLoadEntityDao.Properties.Type.eq(10)
                                    )
                                    ?.where(
                                            DownLoadEntityDao.Properties.SkuId.eq(next1.skuId),
                                            DownLoadEntityDao.Properties.CourseId.eq(next1.courseId),
                                            DownLoadEntityDao.Properties.Lesperiod.eq(next1.lesperiod),
                                            DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
                                    )
                                    ?.build()
                                    ?.list()
                            if (beanList1 != null && beanList1.isNotEmpty()) {
                                for (bean in beanList1) {
                                    count++
                                    App.instance.daoSession!!.clear()
                                    val beanList: List<DownLoadEntity>? = App.instance.daoSession?.downLoadEntityDao
                                            ?.queryBuilder()
                                            ?.where(
                                                    DownLoadEntityDao.Properties.DownloadUrl.eq(bean.downloadUrl)
                                            )
                                            ?.build()
                                            ?.list()
                                    if (beanList != null && beanList.isNotEmpty()) {
                                        if (beanList.size == 1) {
                                            try {
                                                // For a single lesson the Aria task is cancelled and
                                                // then its Aria record is removed as well.
                                                if (Aria.download(this)
                                                                .getFirstDownloadEntity(bean.downloadUrl) != null) {
                                                    Aria.download(this)
                                                            .load(Aria.download(this)
                                                                    .getFirstDownloadEntity(bean.downloadUrl).id)
                                                            .cancel(true)
                                                    Aria.download(this)
                                                            .load(Aria.download(this)
                                                                    .getFirstDownloadEntity(bean.downloadUrl).id)
                                                            .removeRecord()
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        App.instance.daoSession?.downLoadEntityDao
                                                ?.delete(bean)
                                    }
                                }
                            }

                            // Removing through the list iterator keeps the iteration over dataList
                            // valid while lessons are deleted.
                            iterator1.remove()
                        }
                    }
                }
            }
            // A zero count means no row was removed, so the user is asked to select something
            // first.
            if (count == 0) {
                ToastUtil.showShort(activity, "请先选择删除项")
            }
            // The adapter is refreshed with the same list, which no longer holds the removed
            // groups and lessons.
            adapter?.refresh(list)
        }
    }

    /**
     * Sets the selection flag of every group and every lesson to check, then redraws; it does
     * nothing when list is empty.
     */
    fun selectAll(check: Boolean) {
        if (list.isNotEmpty()) {
            for (bean in list) {
                bean.isSelect = check
                if (bean.dataList != null && bean.dataList.isNotEmpty()) {
                    for (bean2 in bean.dataList) {
                        bean2.isSelect = check
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun edit_47186cab_2477_4f11_a6f8_6e18f668fc64(): String {
        return "edit_47186cab_2477_4f11_a6f8_6e18f668fc64"
    }
}
