/*
 * Lists finished downloads (state 3, type 3) for the current user and one sku, one expandable card
 * per course with a nested list of its lessons. getList runs on every onResume, rebuilds `list`
 * from a DAO query and refreshes the outer adapter. The inner adapters are built during binding
 * and share the same MyCourseLessonBean objects, so a selection flag set at either level is
 * visible to both. The public setEdit, selectAll and delete methods switch edit mode, mark
 * everything, and remove selected records from the database and the Aria download library. Outside
 * edit mode, tapping a lesson opens its file: PDFs in PdfActivity, anything else through
 * ToolUtils.openFile.
 */
package com.ralteria.slkbapp.fragments

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.ChooseCourseDownLoadActivity
import com.ralteria.slkbapp.activity.PdfActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.MyCourseBean
import com.ralteria.slkbapp.entitys.MyCourseLessonBean
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.MultipleStatusView
import com.ralteria.slkbapp.views.RoundRectLayout
import com.umeng.analytics.MobclickAgent
import java.io.File
import java.util.Locale

/**
 * Registers itself as the outer adapter's item click listener, so taps on a course card arrive in
 * onItemClick and expand or collapse that card.
 */
class DownCoursewareFragment : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Backs the outer adapter, one MyCourseBean per courseId; getList and delete change it in
     * place, then pass it to adapter.refresh.
     */
    private val list = ArrayList<MyCourseBean>()
    /**
     * Stays null until initView runs; onItemClick and the course checkbox use it with !!, so they
     * need initView to have run first.
     */
    private var adapter : BaseRecyclerAdapter<MyCourseBean>? =  null
    /**
     * Both adapter levels read this when binding, so a change only shows after a full
     * notifyDataSetChanged, which setEdit performs.
     */
    private var isEdit = false
    /**
     * Stays empty when no "skuId" argument is given; used as the query filter in getList and
     * passed on to ChooseCourseDownLoadActivity.
     */
    private var skuId = ""

    /**
     * Instance method: it must be called on an existing fragment, and it returns a different new
     * fragment whose arguments carry skuId; the receiver is left unchanged.
     */
    fun newInstance(skuId:String): DownCoursewareFragment {
        val fragment = DownCoursewareFragment()
        val bundle = Bundle()
        bundle.putString("skuId",skuId)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_mine_download
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
        // The argument is read untyped and cast, so a non-String value under "skuId" throws
        // ClassCastException; a missing key leaves skuId empty.
        if (arguments?.get("skuId") != null) {
            skuId = arguments?.get("skuId") as String
        }
        val manager = LinearLayoutManager(activity)
        manager.isSmoothScrollbarEnabled = true
        manager.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(R.id.downRv).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.downRv).setHasFixedSize(true)
        // Passing `this` as the listener routes card taps to onItemClick, which toggles isCheck on
        // the tapped card.
        adapter = object : BaseRecyclerAdapter<MyCourseBean>(
            list,
            R.layout.item_down_finish_course,
            this
        ) {
            // Three flags drive each card: isCheck sets the expand icon and nested list
            // visibility, isSelect sets the checkbox image, and isEdit shows or hides the
            // checkbox.
            override fun onBindViewHolder(holder: SmartViewHolder, model: MyCourseBean, position: Int) {
                holder.findViewById<RoundRectLayout>(R.id.courseRl).setCornerRadius(5)
                if (model.isCheck) {
                    holder.findViewById<ImageView>(R.id.titleIv).setImageResource(R.drawable.icon_live_class_check)
                    holder.findViewById<RecyclerView>(R.id.courseRv).visibility = View.VISIBLE
                }else {
                    holder.findViewById<ImageView>(R.id.titleIv).setImageResource(R.drawable.icon_live_class_uncheck)
                    holder.findViewById<RecyclerView>(R.id.courseRv).visibility = View.GONE
                }

                if (model.isSelect) {
                    holder.findViewById<ImageView>(R.id.checkIv).setImageResource(R.drawable.icon_check_select)
                }else {
                    holder.findViewById<ImageView>(R.id.checkIv).setImageResource(R.drawable.icon_check)
                }
                if (isEdit){
                    holder.findViewById<ImageView>(R.id.checkIv).visibility = View.VISIBLE
                }else {
                    holder.findViewById<ImageView>(R.id.checkIv).visibility = View.GONE
                }
                // The card title is the courseTitle of the first lesson in the group; a null
                // dataList gives an empty title.
                var title = ""
                if (model.dataList == null) {
                    title = ""
                }else {
                    title = model.dataList!![0].courseTitle
                }
                holder.text(R.id.titleTv,title)
                // In edit mode the course checkbox flips isSelect and copies the new value to
                // every lesson. The full refresh, which runs only when lessons exist, also redraws
                // the nested lists.
                holder.findViewById<ImageView>(R.id.checkIv).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (isEdit) {
                            model.isSelect = !model.isSelect
                            if (model.dataList != null && !model.dataList!!.isEmpty()) {
                                for (bean in model.dataList!!) {
                                    bean.isSelect = model.isSelect
                                }
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                })
                // The exam type icon is always hidden on this screen.
                holder.findViewById<ImageView>(R.id.examTypeIv).visibility = View.GONE
                val recyclerView = holder.findViewById<RecyclerView>(R.id.courseRv)
                if (model.dataList != null && !model.dataList!!.isEmpty()) {
                    // A new nested adapter is built on every bind over the same dataList object,
                    // so lesson flag changes write straight into the outer model.
                    val adapterLesson =
                        object : BaseRecyclerAdapter<MyCourseLessonBean>(
                            model.dataList,
                            R.layout.item_choose_down_finish_course_lesson,
                            object : AdapterView.OnItemClickListener {
                                // In edit mode a tap toggles the lesson. Selecting it marks the
                                // course selected only if every lesson is now selected;
                                // deselecting clears the course flag. Example: three lessons, two
                                // selected, tap the third: all true, so the course becomes
                                // selected; tap any one again: the course flag becomes false.
                                override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                                    if (isEdit) {
                                        model.dataList!![p2].isSelect = !model.dataList!![p2].isSelect
                                        if (model.dataList!![p2].isSelect) {
                                            var isAllSelect = true
                                            for (bean in model.dataList!!) {
                                                if (!bean.isSelect) {
                                                    isAllSelect = false
                                                }
                                            }
                                            model.isSelect = isAllSelect
                                        }else {
                                            model.isSelect = false
                                        }
                                        if (adapter != null) {
                                            adapter!!.notifyDataSetChanged()
                                        }
                                    }else {
                                        // Outside edit mode the tap opens the stored file; a
                                        // missing file shows a short toast and stops there.
                                        val path = model.dataList!![p2].filePath
                                        val file = File(path)
                                        if (!file.exists()) {
                                            ToastUtil.showShort(activity,"打开失败，原因：文件已经被移动或者删除")
                                            return
                                        }
                                        // Takes the text after the last dot and lowercases it.
                                        // "Lesson1.PDF" gives "pdf". A name without a dot gives
                                        // lastIndexOf -1, +1 = 0, so the whole name, e.g. "notes",
                                        // which goes to openFile.
                                        val fileEndName = file.name.substring(
                                            file.name.lastIndexOf(".")+1,file.name.length
                                        ).lowercase(Locale.getDefault())
                                        if (fileEndName == "pdf") {
                                            startActivity(
                                                Intent(
                                                    activity,
                                                    PdfActivity::class.java
                                                ).putExtra("play_path", model.dataList!![p2].filePath)
                                                    .putExtra("title", model.dataList!![p2].lesperiodName)
                                            )
                                        }else {
                                            ToolUtils.openFile(model.dataList!![p2].filePath,activity)
                                        }
                                    }
                                }

                            }) {
                            override fun onBindViewHolder(
                                holder: SmartViewHolder,
                                bean: MyCourseLessonBean,
                                position: Int
                            ) {
                                // A null lesperiodName is shown as an empty title.
                                if (bean.lesperiodName == null) {
                                    holder.text(R.id.titleTv, "")
                                }else {
                                    holder.text(R.id.titleTv, bean.lesperiodName)
                                }
                                if (bean.isSelect) {
                                    holder.findViewById<ImageView>(R.id.checkIv).setImageResource(R.drawable.icon_check_select)
                                }else {
                                    holder.findViewById<ImageView>(R.id.checkIv).setImageResource(R.drawable.icon_check)
                                }
                                if (isEdit){
                                    holder.findViewById<ImageView>(R.id.checkIv).visibility = View.VISIBLE
                                }else {
                                    holder.findViewById<ImageView>(R.id.checkIv).visibility = View.GONE
                                }
                            }
                        }

                    // Each nested list gets its own layout manager, because a RecyclerView cannot
                    // share one.
                    val manager = LinearLayoutManager(activity)
                    manager.isSmoothScrollbarEnabled = true
                    manager.isAutoMeasureEnabled = true
                    // Nested scrolling is off, so the lesson list does not scroll on its own
                    // inside the outer list.
                    recyclerView.isNestedScrollingEnabled = false
                    recyclerView.layoutManager = manager
                    recyclerView.setHasFixedSize(true)
                    recyclerView.adapter = adapterLesson
                }else {
                    // Clears the adapter so a recycled holder does not keep showing another
                    // course's lessons.
                    recyclerView.adapter = null
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.downRv).adapter = adapter
    }

    override fun initData() {

    }

    /**
     * Taps on addLl go to onClick below.
     */
    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.addLl).setOnClickListener(this)
    }

    /**
     * Reloading on each resume keeps the list in step with records changed while the fragment was
     * not visible, e.g. after returning from ChooseCourseDownLoadActivity.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }

    /**
     * Logs an analytics event, then requests read and write storage permission with request code
     * 10. When granted, it opens ChooseCourseDownLoadActivity for the same skuId on the UI thread;
     * when denied, it shows a tips dialog.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addLl -> {
                MobclickAgent.onEvent(activity, "event180")
                MPermissionUtils.requestPermissionsResult(activity,10
                ,arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE),object : MPermissionUtils.OnPermissionListener {
                        override fun onPermissionGranted() {
                            activity!!.runOnUiThread {
                                startActivity(
                                    Intent(
                                        activity,
                                        ChooseCourseDownLoadActivity::class.java
                                    ).putExtra("skuId",skuId)
                                )
                            }
                        }

                        override fun onPermissionDenied() {
                            MPermissionUtils.showTipsDialog(activity,"开启读写手机存储")
                        }
                    })
            }
        }
    }

    /**
     * p2 is the card position; only that card is rebound, which shows or hides its nested list.
     */
    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        list[p2].isCheck = !list[p2].isCheck
        adapter!!.notifyItemChanged(p2)
    }

    /**
     * Clears `list` first, then queries records that match state 3, type 3, this skuId and the
     * current user's id. If the session or DAO is null, the safe-call chain yields null and the
     * empty view is shown.
     */
    private fun getList() {
        list.clear()
        val downList = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.where(
            DownLoadEntityDao.Properties.State.eq(3), DownLoadEntityDao.Properties.Type.eq(3)
            , DownLoadEntityDao.Properties.SkuId.eq(skuId)
            , DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
        )
            ?.build()?.list()
        if (downList == null || downList.isEmpty()) {
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
                .showEmpty("暂无缓存内容",null,R.drawable.icon_empty_down)
            return
        }

        // Group the downloaded lessons by course
        val classMap = HashMap<String, MutableList<MyCourseLessonBean>>()
        // A record whose courseId is null fails the `!!` when its group is created.
        for (myCourse in downList) {
            val beanList = classMap[myCourse.courseId]
            // Example: records with courseIds A, B, A give A:[r1, r3] and B:[r2], so two cards.
            if (beanList==null) {
                val mutableListOf = ArrayList<MyCourseLessonBean>()
                mutableListOf.add(MyCourseLessonBean(false, myCourse))
                classMap[myCourse.courseId!!] = mutableListOf
            }else {
                beanList.add(MyCourseLessonBean(false, myCourse))
            }
        }
        // HashMap iteration order is not defined, so the card order may differ from the query
        // order and between loads.
        val iterator = classMap.iterator()
        while (iterator.hasNext()) {
            val beanList = iterator.next()
            // New beans start collapsed and unselected, so expansion and selection reset on every
            // resume.
            list.add(MyCourseBean(false, false, beanList.value))
        }
        adapter?.refresh(list)
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    /**
     * Always stores the flag, but returns true only when there are cards and an adapter to
     * refresh, and false otherwise.
     */
    fun setEdit(isEdit: Boolean): Boolean {
        this.isEdit = isEdit
        if (list.size > 0) {
            if (adapter != null) {
                adapter?.let {
                    adapter!!.notifyDataSetChanged()
                }
                return true
            }
        }
        return false
    }

    /**
     * For each card, a selected course deletes every type 3 record for that course, sku and user,
     * whatever the state, and the card is removed. Otherwise, each selected lesson is deleted on
     * its own. countNum counts the records matched.
     */
    fun delete() {
        if (!list.isEmpty()) {
            var countNum = 0
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (bean.isSelect) {
                    // DaoSession.clear empties greenDAO's identity scope, so the query builds
                    // fresh entities instead of returning cached ones.
                    App.instance.daoSession!!.clear()
                    val downList = App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.where(
                        DownLoadEntityDao.Properties.SkuId.eq(bean.dataList!![0].skuId),
                        DownLoadEntityDao.Properties.Type.eq(3),
                        DownLoadEntityDao.Properties.CourseId.eq(bean.dataList!![0].courseId),
                        DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))?.build()?.list()
                    if (downList != null && !downList.isEmpty()) {
                        for (myCourse in downList) {
                            countNum += 1
                            App.instance.daoSession!!.clear()
                            // Looks up every record with this URL across all users, skus and
                            // types, to check whether the file is shared.
                            val downLoadEntity =
                                App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                                    ?.where(DownLoadEntityDao.Properties.DownloadUrl.eq(myCourse.downloadUrl))?.build()?.list()
                            if (downLoadEntity != null && !downLoadEntity.isEmpty()) {
                                // Only cancel the download task when no other record shares this URL
                                if (downLoadEntity.size == 1) {
                                    // Any exception from the Aria calls is printed and swallowed,
                                    // so the database record below is still deleted.
                                    try {
                                        if (Aria.download(this)
                                                .getFirstDownloadEntity(myCourse.downloadUrl) != null
                                        ) {
                                            Aria.download(this)
                                                .load(
                                                    Aria.download(this)
                                                        .getFirstDownloadEntity(myCourse.downloadUrl).id
                                                )
                                                .cancel(true)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                // Deletes the record even when the Aria task was left alone
                                // because another record shares the URL.
                                App.instance.daoSession?.downLoadEntityDao?.delete(myCourse)
                            }
                        }
                    }
                    // Removes the card even when no records matched.
                    iterator.remove()
                }else {
                    if (bean.dataList != null && !bean.dataList!!.isEmpty()) {
                        // A list iterator lets selected lessons be removed from dataList during
                        // the walk; the nested adapter holds that same list.
                        val iteratorLesson = bean.dataList!!.listIterator()
                        while (iteratorLesson.hasNext()) {
                            val beanLesson = iteratorLesson.next()
                            if (beanLesson.isSelect) {
                                App.instance.daoSession!!.clear()
                                // Adds Lesperiod to the filter, so only this lesson's type 3
                                // records match, whatever their state.
                                val downList =
                                    App.instance.daoSession?.downLoadEntityDao?.queryBuilder()?.where(
                                        DownLoadEntityDao.Properties.SkuId.eq(beanLesson.skuId),
                                        DownLoadEntityDao.Properties.CourseId.eq(beanLesson.courseId),
                                        DownLoadEntityDao.Properties.Type.eq(3),
                                        DownLoadEntityDao.Properties.Lesperiod.eq(beanLesson.lesperiod),
                                        DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id)
                                    )?.build()?.list()
                                if (downList != null && !downList.isEmpty()) {
                                    for (myCourse in downList) {
                                        countNum += 1
                                        App.instance.daoSession!!.clear()
                                        val downLoadEntity =
                                            App.instance.daoSession?.downLoadEntityDao?.queryBuilder()
                                                ?.where(DownLoadEntityDao.Properties.DownloadUrl.eq(myCourse.downloadUrl))?.build()
                                                ?.list()
                                        if (downLoadEntity != null && !downLoadEntity.isEmpty()) {
                                            if (downLoadEntity.size == 1) {
                                                try {
                                                    if (Aria.download(this)
                                                            .getFirstDownloadEntity(myCourse.downloadUrl) != null
                                                    ) {
                                                        Aria.download(this)
                                                            .load(
                                                                Aria.download(this)
                                                                    .getFirstDownloadEntity(myCourse.downloadUrl).id
                                                            )
                                                            .cancel(true)
                                                        // Unlike the course branch, this path also calls
                                                        // removeRecord on the Aria task after cancelling it.
                                                        Aria.download(this)
                                                            .load(
                                                                Aria.download(this)
                                                                    .getFirstDownloadEntity(myCourse.downloadUrl).id
                                                            )
                                                            .removeRecord()
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                            App.instance.daoSession?.downLoadEntityDao?.delete(myCourse)
                                        }
                                    }
                                }
                                // Removes the lesson from the shared dataList; the card stays even
                                // if it now has no lessons left.
                                iteratorLesson.remove()
                            }
                        }
                    }
                }
            }
            // A zero count, with no selection or no matching records, shows a short toast instead.
            if (countNum == 0) {
                ToastUtil.showShort(activity,"请先选择删除项")
            }
            // Refreshes with the changed list so the removed cards and lessons disappear.
            adapter?.refresh(list)
        }
    }

    /**
     * Sets every course and lesson flag to isAll without checking isEdit; an empty list skips the
     * refresh.
     */
    fun selectAll(isAll: Boolean) {
        if (!list.isEmpty()) {
            for (bean in list) {
                bean.isSelect = isAll
                if (bean.dataList != null && !bean.dataList!!.isEmpty()) {
                    for (beanLesson in bean.dataList!!) {
                        beanLesson.isSelect = isAll
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Passes the result to MPermissionUtils, the same helper that made the request in onClick.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Returns a fixed string equal to the method's own name.
     */
    private fun edit_c607235e_e496_4b93_bc8f_22632589a282(): String {
        return "edit_c607235e_e496_4b93_bc8f_22632589a282"
    }

}
