/*
 * Lists downloaded courses as expandable cards, each holding a nested list of its lessons. Tapping
 * a card flips its isCheck flag, which shows or hides that card's lesson list. Tapping a lesson
 * marks it as the only selected lesson, then opens it. A type 1 lesson whose file exists is
 * unzipped through createUnziper, which leads to RePlayLocalActivity. Other lessons get a playable
 * path passed to the host activity, which must be a RePlayLocalRecordingActivity because it is
 * cast to one. The fields list, adapter and unZipPow are shared by the binding code, the click
 * handlers and the unzip callbacks, and setList refills list in place.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.RePlayLocalActivity
import com.ralteria.slkbapp.activity.RePlayLocalRecordingActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.MyCourseBean
import com.ralteria.slkbapp.entitys.MyCourseLessonBean
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.UnZiper
import com.ralteria.slkbapp.views.RoundRectLayout
import com.ralteria.slkbapp.views.popwindow.UnZipPopupWindow

import java.io.File

class ReplayLocalRecordingClassFragment : BaseFragment(), AdapterView.OnItemClickListener {
    override fun getContentView(): Int {
        return R.layout.fragment_online_class
    }

    override fun initView() {
        // The popup is built before the adapter so createUnziper can show it, and it is set not to
        // close on back press while an archive is being extracted.
        unZipPow = UnZipPopupWindow(activity)
        if (unZipPow != null) {
            unZipPow!!.setBackPressedCancel(false)
        }
        var classRv = view!!.findViewById<RecyclerView>(R.id.classRv)

        classRv.layoutManager = LinearLayoutManager(activity)
        // The fragment itself is passed as the item click listener, so a tap on a whole card
        // reaches onItemClick, while lesson taps go to the nested listener below.
        adapter = object : BaseRecyclerAdapter<MyCourseBean>(list, R.layout.item_down_finish_course, this) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: MyCourseBean?,
                position: Int
            ) {
                val courseRl=holder?.findViewById<View>(R.id.courseRl) as RoundRectLayout
                courseRl.setCornerRadius(5)
                // isCheck holds the expanded state: a checked card shows the check icon and its
                // lesson list, and an unchecked card hides the list with GONE.
                if (model!!.isCheck) {
                    (holder?.findViewById<View>(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_check)
                    holder?.findViewById<View>(R.id.courseRv)!!.visibility=View.VISIBLE
                } else {
                    (holder?.findViewById<View>(R.id.titleIv) as ImageView).setImageResource(R.drawable.icon_live_class_uncheck)
                    holder?.findViewById<View>(R.id.courseRv)!!.visibility=View.GONE
                }
                holder?.findViewById<View>(R.id.cbCheckPlay)!!.visibility = View.GONE
                // The card title comes from the first lesson's courseTitle, and is blank when
                // dataList is null.
                holder?.text(R.id.titleTv,if (model.dataList==null) "" else model.dataList[0].courseTitle)
                if (model.dataList!=null&&!model.dataList.isEmpty()){
                    // A new inner adapter is built on every bind, over the same dataList objects,
                    // so isSelect flags changed in the click handler appear after the outer list
                    // rebinds.
                    var itemAdapter=object : BaseRecyclerAdapter<MyCourseLessonBean>(model.dataList, R.layout.item_choose_down_finish_course_lesson, object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            view: View?,
                            itemPosition: Int,
                            id: Long
                        ) {
                            // Repeated taps in quick succession are ignored, which stops two
                            // unzips or two activity launches for one lesson.
                            if (ButtonUtils.isFastDoubleClick()){
                                return
                            }
                        // Selection is cleared in every course, not just this one, so after the
                        // next line exactly one lesson in the whole list is highlighted.
                        for (i in 0 until list!!.size){
                            for (childData in list!![i].dataList) {
                                childData.isSelect=false
                            }
                        }
                        model.dataList[itemPosition].isSelect=true
                            // A full refresh rebinds every card and rebuilds its inner adapter,
                            // which moves the highlight colour to the new lesson.
                            adapter?.notifyDataSetChanged()
                            // A type 1 lesson is unzipped when its file exists, and otherwise
                            // opened directly in RePlayLocalActivity with the same path. In both
                            // cases the host activity is closed first.
                            if (model.dataList[itemPosition].type == 1) {
                                var videoFile: File? = null
                                var filePath = model.dataList[itemPosition].filePath
                                videoFile = File(filePath)
                                if (videoFile.exists()) {
                                    // lesperiod and skuId are asserted non-null here and throw if
                                    // either is missing.
                                    createUnziper(
                                        videoFile,
                                        model.dataList[itemPosition].lesperiod!!,
                                        model.dataList[itemPosition].skuId!!
                                    )
                                } else {
                                    (activity as RePlayLocalRecordingActivity).finishActivity()
                                    startActivity(
                                        Intent(
                                            activity,
                                            RePlayLocalActivity::class.java
                                        ).putExtra("skuId", model.dataList[itemPosition].skuId)
                                            .putExtra(
                                                "lesperiod",
                                                model.dataList[itemPosition].lesperiod
                                            ).putExtra(
                                                "filePath",
                                                model.dataList[itemPosition].filePath
                                            )
                                    )
                                }
                            } else {
                                // Files other than .mp4 are played through the local HTTP server
                                (activity as RePlayLocalRecordingActivity).nextVideo(
                                    if (model.dataList[itemPosition].filePath.endsWith(".mp4")) model.dataList[itemPosition].filePath else String.format("http://127.0.0.1:%d%s", 8081, model.dataList[itemPosition].filePath),
                                    model.dataList[itemPosition].courseId!!,
                                    model.dataList[itemPosition].lesperiod!!,
                                    model.dataList[itemPosition].lesperiodName
                                )
                            }

                        }
                    }){
                        // The lesson name is blank when null, and the selected lesson is drawn in
                        // the highlight colour while all others use the default text colour.
                        override fun onBindViewHolder(
                            holder: SmartViewHolder?,
                            itemModel: MyCourseLessonBean?,
                            itemPosition: Int
                        ) {
                            holder?.text(R.id.titleTv,if (itemModel!!.lesperiodName==null) "" else itemModel.lesperiodName)
                            holder?.findViewById<View>(R.id.cbCheckPlay)!!.visibility=View.GONE
                            if (itemModel!!.isSelect){
                                holder?.textColorId(R.id.titleTv,R.color.color_ed470b)
                            }else{
                                holder?.textColorId(R.id.titleTv,R.color.color_1A1A1A)
                            }
                        }
                    }
                    // Each bind gets its own layout manager, and nested scrolling is turned off so
                    // the lesson list grows inside the outer RecyclerView instead of scrolling on
                    // its own.
                    val manager= LinearLayoutManager(activity)
                    manager.setSmoothScrollbarEnabled(true)
                    manager.setAutoMeasureEnabled(true)
                    holder?.findViewById<RecyclerView>(R.id.courseRv)!!.isNestedScrollingEnabled=false
                    holder?.findViewById<RecyclerView>(R.id.courseRv)!!.layoutManager=manager
                    holder?.findViewById<RecyclerView>(R.id.courseRv)!!.setHasFixedSize(true)
                    holder?.findViewById<RecyclerView>(R.id.courseRv)!!.adapter=itemAdapter
                }else{
                    // Dropping the adapter stops a recycled holder from still showing the lessons
                    // of the course it was last bound to.
                    holder?.findViewById<RecyclerView>(R.id.courseRv)!!.adapter=null
                }
            }

        }

        classRv.adapter = adapter

    }

    override fun initListener() {

    }

    override fun initImmersionBar() {

    }

    override fun initData() {

    }



    /**
     * This is the outer card adapter. It is created in initView and stays null until then.
     */
    private var adapter: BaseRecyclerAdapter<MyCourseBean>? = null

    /**
     * position indexes list directly, and notifyItemChanged rebinds only that card, so just that
     * card expands or collapses.
     */
    override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        list!![position].isCheck=!list!![position].isCheck
        adapter!!.notifyItemChanged(position)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    /**
     * This popup is shown during extraction. Its show and dismiss calls are each guarded by a null
     * check.
     */
    private var unZipPow: UnZipPopupWindow? = null
    /**
     * The popup is anchored on allLl, the target folder comes from getUnzipDir, and UnZiper starts
     * at once. Both callbacks return early if the activity is gone or finishing, and post their
     * work with runOnUiThread before touching views.
     */
    fun createUnziper(downloadFile: File, lesperiod: String, skuId: String) {
        if (unZipPow != null) {
            if (unZipPow != null) {
                unZipPow!!.show(view!!.findViewById<LinearLayout>(R.id.allLl))
            }
        }
        val unZipDir = getUnzipDir(downloadFile)
        UnZiper(object : UnZiper.UnZipListener {
            override fun onError(errorCode: Int, message: String) {
                if (activity == null) return
                if (activity!!.isFinishing) return
                activity!!.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (unZipPow != null) {
                            if (unZipPow != null) unZipPow!!.dismiss()
                        }
                        // The archive and its download row are deleted after a failure, and the
                        // lesson leaves the list, so it has to be downloaded again.
                        ToolUtils.delete(downloadFile)
                        // Clearing the session drops cached entities, so the query below reads
                        // rows straight from the database.
                        App.instance.daoSession!!.clear()
                        // Only rows matching this skuId, this lesperiod and the current user's id
                        // are deleted, in one transaction.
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
                        // Lessons with this lesperiod are removed from every course, not only the
                        // tapped one. Courses left with no lessons are then dropped before the
                        // adapter refreshes.
                        list?.forEach { course -> course.dataList?.removeAll { it.lesperiod == lesperiod } }
                        list?.removeAll { it.dataList.isNullOrEmpty() }
                        adapter?.refresh(list)
                        ToastUtil.showShort(activity, "解压失败,重新下载")
                    }
                })
            }

            // On success the archive is deleted and the host activity closed. RePlayLocalActivity
            // then receives the archive's own path, not unZipDir, together with skuId and
            // lesperiod.
            override fun onUnZipFinish() {
                if (activity == null) return
                if (activity!!.isFinishing) return
                activity!!.runOnUiThread(object : Runnable {
                    override fun run() {
                        if (unZipPow != null) {
                            if (unZipPow != null) unZipPow!!.dismiss()
                        }
                        ToolUtils.delete(downloadFile)
                        (activity as RePlayLocalRecordingActivity).finishActivity()
                        startActivity(Intent(activity, RePlayLocalActivity::class.java).putExtra("filePath",downloadFile.absolutePath.toString()).putExtra("skuId", skuId).putExtra("lesperiod", lesperiod))
                    }
                })
            }
        }, downloadFile, unZipDir).unZipFile()
    }

    /**
     * The name is cut at its first dot and placed in the same parent folder. For example,
     * /data/dl/lesson1.v2.zip gives /data/dl/lesson1, and a name with no dot is kept whole.
     */
    private fun getUnzipDir(oriFile: File): String {
        val oriName = oriFile.name
        val builder = StringBuilder()
        builder.append(oriFile.parent).append("/")
        val dotIndex = oriName.indexOf(".")
        if (dotIndex == -1) {
            builder.append(oriName)
        } else {
            builder.append(oriName.substring(0, dotIndex))
        }
        return builder.toString()
    }

    /**
     * The existing list object is cleared and refilled instead of replaced, so the adapter and any
     * callbacks holding it see the new data. If this runs before initView, the data simply waits
     * in list until the adapter is created over it.
     */
    fun setList(data: MutableList<MyCourseBean>) {
        if (this.list != null) {
            this.list!!.clear()
        }
        if (this.list != null) {
            this.list!!.addAll(data)
        }
        if (adapter != null) {
            adapter!!.refresh(this.list)
        }
    }
    /**
     * This list starts empty and is never reassigned here, which is why setList's null checks
     * always pass.
     */
    private var list: MutableList<MyCourseBean>? = ArrayList()
    /**
     * A popup still on screen is dismissed so it is not left attached after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (unZipPow != null) {
            if (unZipPow!!.isShowing) {
                if (unZipPow != null) {
                    unZipPow!!.dismiss()
                }
            }
        }
    }
}
