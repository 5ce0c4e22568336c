/*
 * Shows a two-level expandable list in a RecyclerView: each entry of mGroups becomes a chapter
 * header row, and its listLesperiod entries become lesson child rows only while that chapter's
 * isExpand flag is true. The expand state lives on the data beans themselves, so getChildrenCount,
 * the header arrow and the expand/collapse methods all read and write the same shared flags, and
 * each change is followed by a notify call so the grouped adapter recounts its rows. Lesson rows
 * format progress as rounded percentages, pick icons from type and status codes, toggle homework
 * and courseware views, and forward clicks to the listener with the group and child positions.
 */
package com.ralteria.slkbapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.ClassCourseBean
import com.ralteria.slkbapp.entitys.ListLesperiodBean
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 我的课程列表adapter
 * 第一层：章-list   第二层：节-list
 */
class ClassGroupAdapter(
    private val context: Context?,
    private val mGroups: ArrayList<ClassCourseBean.DataBean.RecordsBean>?,
    private val onListener: OnClassGroupAdapterListener
) :
    GroupedRecyclerViewAdapter(context) {

    /**
     * A null list yields zero groups, so nothing is shown and no binding happens.
     */
    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Collapsed chapters report zero children, which hides their lessons without removing them
        // from the data.
        return if (isExpand(groupPosition)) {
            mGroups?.get(groupPosition)?.listLesperiod?.size ?: 0
        } else {
            0
        }
    }


    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_mycourse_group_list
    }

    /**
     * No footer layout is needed because hasFooter returns false for every group.
     */
    override fun getFooterLayout(viewType: Int): Int {
        return 0

    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_myclass_group_list_item
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        // The list is asserted non-null; a header is bound only after getGroupCount returned a
        // positive count, and that requires a non-null list.
        val bean = mGroups!![groupPosition]

        holder?.setText(R.id.courseTitleTv, (bean?.name ?: ""))

        if (bean?.listLesperiod != null) {
            // The count covers all lessons whether or not the chapter is expanded, e.g. 5 lessons
            // gives "5课时".
            holder?.setText(R.id.allCourseTv, "${bean.listLesperiod?.size}课时")
        } else {
            holder?.setText(R.id.allCourseTv, "0课时")

        }

        val titleIv: ImageView = holder.get(R.id.titleIv)
        // The arrow points down at 0 degrees and is turned over at 180 degrees while the chapter
        // is open.
        if (bean.isExpand) {
            titleIv.rotation = 180f
        } else {
            titleIv.rotation = 0f
        }

        //最后一个章显示底部线
        if(groupPosition == (mGroups?.size?.minus(1))){
            // With 4 chapters only position 3 equals size minus 1 and shows lineView2; the others
            // hide it explicitly because header holders are recycled.
            holder?.setVisible(R.id.lineView2, View.VISIBLE)
        }else{
            holder?.setVisible(R.id.lineView2, View.GONE)
        }

    }

    /**
     * Left empty since no group has a footer.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    @SuppressLint("SetTextI18n")
    override fun onBindChildViewHolder(
        holder: BaseViewHolder, groupPosition: Int, childPosition: Int
    ) {
        // The lesson is looked up by chapter, then by position inside that chapter's
        // listLesperiod.
        val bean = mGroups!![groupPosition].listLesperiod[childPosition]

        //最后一个课时
        if(childPosition== ((mGroups?.get(groupPosition)?.listLesperiod?.size)?.minus(1))){
            // Both views are set in each branch so a recycled holder never keeps the previous
            // row's state; only the last lesson of a chapter shows bottomLine.
            holder?.setVisible(R.id.bottomView, View.GONE)
            holder?.setVisible(R.id.bottomLine, View.VISIBLE)
        }else{
            holder?.setVisible(R.id.bottomView, View.VISIBLE)
            holder?.setVisible(R.id.bottomLine, View.GONE)
        }
        holder?.setText(R.id.courseTitleTv, bean?.name)
        //设置直播的开始时间和结束时间
        if (bean?.type == "2"){//点播不显示时间
        holder?.setVisible(R.id.tvTime, View.GONE)
        }else{
            holder?.setVisible(R.id.tvTime, View.VISIBLE)
            // Joins beginDate, a dash and endDate; a missing beginDate drops the dash and leaves
            // only the end, and both missing gives an empty text.
            holder?.setText(R.id.tvTime,
                ((if (bean !=null && bean.beginDate !=null) (bean.beginDate + "-") else("")) + (if (bean !=null && bean.endDate !=null) (bean.endDate) else(""))))
        }

        //已学课时比例
        val playSpeed: String
        // The fraction is scaled to a whole percent with HALF_UP rounding, e.g. 0.456 gives 45.6
        // and then "46%"; null, zero or negative shows "0%".
        if(bean?.percentage != null && bean.percentage?.toDouble()!! > 0) {
            playSpeed =
                (BigDecimal(bean.percentage?.toDouble()!! * 100)
                    .setScale(0, RoundingMode.HALF_UP)
                    .toInt()).toString() + "%"
        }else {
            playSpeed = "0%"
        }
         holder?.setText(R.id.classHour, playSpeed)

        // The courseware entry appears only when isExistDoc is exactly "1".
        if (bean?.isExistDoc != null&&bean?.isExistDoc == "1"){
            holder?.setVisible(R.id.coursewareLl,View.VISIBLE)
        }else{
            holder?.setVisible(R.id.coursewareLl,View.GONE)
        }


        //如果 1 或 5或4 或6直播，
        if (bean?.type == "1"|| bean?.type == "5"|| bean?.type == "4"||bean?.type == "6"){
            //判断状态 和直播图标
            if (bean.status == "20"){
                // For the live types, status "20" shows the live icon, "30" the no-replay icon,
                // "40" the replay icon, and any other status the not-yet-live icon.
                holder?.setImageResource(R.id.lessonIconTypeIv,R.drawable.icon_class_state_living)
            }else if (bean.status == "30"){
                holder?.setImageResource(R.id.lessonIconTypeIv, R.drawable.icon_class_state_unreplay)
            }else if (bean.status == "40"){
                holder?.setImageResource(R.id.lessonIconTypeIv, R.drawable.icon_class_state_replay)
            }else{
                holder?.setImageResource(R.id.lessonIconTypeIv,R.drawable.icon_class_state_unlive)

            }
        }else if(bean?.type == "2"){// 点播VOD
            holder?.setImageResource(R.id.lessonIconTypeIv, R.drawable.icon_class_state_video)
        }

        // Label and icon are set only for a non-null status other than "0" with showTag 1; "2" and
        // "3" share the same under-review text, and any unknown status falls back to the
        // write-homework text.
        if (bean?.workStatus != null && bean?.workStatus != "0" && bean?.showTag == 1){
            when(bean.workStatus){
                "1","2","3","4"->{
                    when(bean.workStatus){
                        "1"->{
                            holder?.setText(R.id.homeWork,"写作业")
                            holder?.setImageResource(R.id.homeIv,R.drawable.icon_jifdsafda)

                        }
                        "2"->{
                            holder?.setText(R.id.homeWork,"作业-批阅中")
                            holder?.setImageResource(R.id.homeIv,R.drawable.icon_kfdafd)
                        }
                        "3"->{
                            holder?.setText(R.id.homeWork,"作业-批阅中")
                            holder?.setImageResource(R.id.homeIv,R.drawable.icon_kfdafd)
                        }
                        "4"->{
                            holder?.setText(R.id.homeWork,"作业-已批阅")
                            holder?.setImageResource(R.id.homeIv,R.drawable.icon_jgrefre)
                        }
                    }

                }
                else ->{
                    holder?.setText(R.id.homeWork,"写作业")
                    holder?.setImageResource(R.id.homeIv,R.drawable.icon_jifdsafda)

                }
            }

        }
        val workProgress: String
        // Same rounding as the lesson progress, e.g. 0.5 gives "50%"; null or empty gives "0%",
        // but there is no check for values at or below zero here.
        if (bean?.workProgress != null && (bean.workProgress?.isNotEmpty() == true)){
            workProgress =  ((BigDecimal(bean.workProgress?.toDouble()!!*100)
                .setScale(0, RoundingMode.HALF_UP)
                .toInt()).toString() + "%")
        }else{
            workProgress  = "0%"
        }

        holder?.setText(R.id.homeWorkHour, workProgress)

        // showTag 0 collapses the row to the view-more link only, hiding the lesson, homework and
        // progress views.
        if (bean?.showTag == 0){ //只显示：查看更多
            holder?.setVisible(R.id.lineView1, View.GONE)
            holder?.setVisible(R.id.moreLl,View.VISIBLE)
            holder?.setVisible(R.id.classLl,View.GONE)
            holder?.setVisible(R.id.workView,View.GONE)
            holder?.setVisible(R.id.classHour,View.GONE)
        }else{//作业进度、写作业
            holder?.setVisible(R.id.moreLl,View.GONE)
            holder?.setVisible(R.id.classLl,View.VISIBLE)
            holder?.setVisible(R.id.classHour,View.VISIBLE)

            //如果作业状态不为“0” 才显示作业列表的view和line
            if (bean?.workStatus != null && bean.workStatus != "0"){
                // The homework row and its divider follow the same non-null, not "0" rule as the
                // homework label.
                holder?.setVisible(R.id.lineView1, View.VISIBLE)
                holder?.setVisible(R.id.workView,View.VISIBLE)
            }else{
                holder?.setVisible(R.id.lineView1, View.GONE)
                holder?.setVisible(R.id.workView,View.GONE)
            }
        }
        val moreLl: LinearLayout = holder.get(R.id.moreLl)
        // Listeners are set again on every bind so the captured positions match the row currently
        // shown by this recycled holder.
        moreLl.setOnClickListener {
            onListener.clickMore(groupPosition,childPosition)
        }

        val coursewareLl: LinearLayout = holder.get(R.id.coursewareLl)
        coursewareLl.setOnClickListener {
            onListener.clickCourseware(groupPosition,childPosition)
        }


        val homeWorkLl: LinearLayout = holder.get(R.id.homeWorkLl)
        homeWorkLl.setOnClickListener {
            onListener.clickHomeWork(groupPosition,childPosition)
        }

        val itemLl: ConstraintLayout = holder.get(R.id.itemLl)
        // A tap anywhere else on the item is reported as clickPlay.
        itemLl.setOnClickListener {
            onListener.clickPlay(groupPosition,childPosition)
        }
    }

    /**
     * 判断某章是否是展开的状态
     */
    fun isExpand(groupPosition: Int): Boolean {
        // Throws if mGroups is null; getChildrenCount calls this only for positions within the
        // group count.
        return mGroups?.get(groupPosition)!!.isExpand
    }

    /**
     * 闭合其他所有的，展开当前点击的章
     */
    fun expandGroupCloseOther(groupPosition: Int) {
        // Collapses every chapter and refreshes, then after 10 ms expands only the clicked chapter
        // and refreshes again, giving two separate refreshes. Handler() with no argument binds to
        // the calling thread's Looper, so this must be called on a thread that has one, such as
        // the main thread.
        mGroups!!.forEachIndexed { groud, _ ->
            mGroups[groud].isExpand = false
        }
        notifyDataChanged()

        // 延迟后再展开当前章
        val handler = Handler()
        handler.postDelayed({
            // Only the index equal to groupPosition is opened; a position outside the list opens
            // nothing and leaves every chapter closed.
            mGroups!!.forEachIndexed { group, _ ->
                if (groupPosition == group) mGroups[group].isExpand = true
            }
            notifyDataChanged()

        }, 10)

    }

    /**
     * 展开一組
     */
    @JvmOverloads
    fun expandGroup(groupPosition: Int, animate: Boolean = false) {
        // The flag is set before notifying so the library sees the new child count; animate
        // inserts just this chapter's child rows, otherwise the whole list is refreshed.
        mGroups?.get(groupPosition)!!.isExpand = true
        if (animate) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    /**
     * 关闭一組
     */
    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        // Mirrors expandGroup: clears the flag, then either removes this chapter's child rows with
        // animation or refreshes everything.
        mGroups?.get(groupPosition)!!.isExpand = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    /**
     * Every callback has an empty default body, so a listener overrides only the clicks it needs;
     * each receives the chapter index and the lesson index inside it.
     */
    interface OnClassGroupAdapterListener {
        fun clickPlay(groupPosition: Int, childPosition: Int) {}
        fun clickMore(groupPosition: Int, childPosition: Int){}
        fun clickCourseware(groupPosition: Int, childPosition: Int){}
        fun clickHomeWork(groupPosition: Int, childPosition: Int){}
    }

}
