/*
 * Turns a list of course task records into a grouped RecyclerView: each record becomes a header
 * row, and its listLesperiod entries become child rows. Child rows appear only while the record's
 * own isExpand flag is true. That flag is the only expansion state, so getChildrenCount, the
 * header arrow and the expand/collapse methods all read or write it, and each change is followed
 * by a notify call so the library recounts rows. Taps on child rows go to the listener with group
 * and child indices.
 */
package com.ralteria.slkbapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespCourseTaskBean

/**
 * getGroupCount treats a null list as zero groups, but every other method dereferences mGroups
 * with !! and throws if it is null.
 */
class GroupCourseTaskAdapter(context: Context?, private val mGroups: ArrayList<RespCourseTaskBean.DataBean.RecordsBean>?, private val onListener: OnClassGroupAdapterListener) :
    GroupedRecyclerViewAdapter(context) {

    /**
     * clickItem has an empty default body, so an implementation that does not override it ignores
     * child taps.
     */
    interface OnClassGroupAdapterListener{
        fun clickItem(groupPosition: Int,childPosition: Int) {}
    }


    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group reports zero children, so flipping isExpand changes the row count. A
        // null listLesperiod also gives zero.
        return if (!isExpand(groupPosition)) {
            0
        } else mGroups!![groupPosition].listLesperiod?.size ?: 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return com.ralteria.slkbapp.R.layout.item_course_task_group_list
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return com.ralteria.slkbapp.R.layout.item_class_task_group_list_item
    }

    @SuppressLint("WrongConstant")
    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val data = mGroups!![groupPosition]
        holder.setText(com.ralteria.slkbapp.R.id.titleTv, data.name ?:"")
        // The count gets the 课时 suffix: three periods give "3课时", and a null list gives "0课时".
        holder.setText(com.ralteria.slkbapp.R.id.allCourseTv, if (data.listLesperiod!= null)  data.listLesperiod!!.size.toString() + "课时" else {"0课时"})

        val imageView: ImageView = holder.get(R.id.titleIv)
        // The arrow is rotated 180 degrees while the group is expanded and 0 degrees while
        // collapsed.
        if (data.isExpand) {
            imageView.rotation = 180f
        } else {
            imageView.rotation = 0f
        }
        // The raw values 0 and 8 are View.VISIBLE and View.GONE, hence the WrongConstant
        // suppression. lineView2 shows only under the last header, so with four groups it shows
        // only for index 3.
        if (groupPosition == mGroups!!.size - 1) {
            holder.setVisible(com.ralteria.slkbapp.R.id.lineView2,0)
        } else {
            holder.setVisible(com.ralteria.slkbapp.R.id.lineView2,8)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {}

    @SuppressLint("WrongConstant")
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val itemText = mGroups!![groupPosition].listLesperiod!![childPosition]
        // bottomLine is visible only on the last child row of each group.
        if (childPosition == mGroups!![groupPosition].listLesperiod!!.size - 1) {
            holder.setVisible(com.ralteria.slkbapp.R.id.bottomLine,0)
        }else{
            holder.setVisible(com.ralteria.slkbapp.R.id.bottomLine,8)
        }
        holder.setText(com.ralteria.slkbapp.R.id.titleTv, itemText.name)
        // type "2" hides the time and always shows the default icon
        if (itemText.type == "2") {
            holder.setVisible(com.ralteria.slkbapp.R.id.timeTv,8)
            holder.setImageResource(com.ralteria.slkbapp.R.id.contentIv, R.drawable.icon_fdaehgj)
        } else {
            holder.setVisible(com.ralteria.slkbapp.R.id.timeTv,0)
            val dateTime = itemText.beginDate
            holder.setText(com.ralteria.slkbapp.R.id.timeTv, dateTime ?:"")
            // Only status "20" selects icon_retrgfs; any other value, including null, falls back
            // to icon_fdaehgj.
            if (itemText.status != null && itemText.status == "20") {
                holder.setImageResource(com.ralteria.slkbapp.R.id.contentIv, R.drawable.icon_retrgfs)

            } else {
                holder.setImageResource(com.ralteria.slkbapp.R.id.contentIv, R.drawable.icon_fdaehgj)
            }
        }

        // The view with id itemLl must be a LinearLayout in the child layout, or the cast throws.
        // Each bind sets a new listener, so the indices it reports are the ones from the latest
        // bind of this row.
        val linearLayout = holder.get<View>(R.id.itemLl) as LinearLayout
        linearLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onListener.clickItem(groupPosition,childPosition)
            }
        })
    }



    fun isExpand(groupPosition: Int): Boolean {
        return mGroups!![groupPosition].isExpand
    }

    /**
     * First every group is collapsed and the list refreshed. Then, 10 ms later on the calling
     * thread's Looper, only the chosen group is expanded and the list refreshed again. An
     * out-of-range index leaves all groups collapsed.
     */
    fun expandGroupCloseOther(groupPosition: Int) {
        for (i in 0 until mGroups!!.size) {
            mGroups!![i].isExpand = false
        }
        notifyDataChanged()
        Handler().postDelayed( object :Runnable{
            override fun run() {
                for (i in 0 until mGroups!!.size) {
                    if (groupPosition == i) {
                        mGroups!![i].isExpand = true
                    }
                }
                notifyDataChanged()
            }

        }, 10)
    }

    fun expandGroup(groupPosition: Int) {
        expandGroup(groupPosition, false)
    }

    fun expandGroup(groupPosition: Int, animate: Boolean) {
        // Setting the flag first makes getChildrenCount return this group's real child count. With
        // animate, notifyChildrenInserted announces those rows; without it, the whole list is
        // refreshed.
        val group: RespCourseTaskBean.DataBean.RecordsBean = mGroups!![groupPosition]
        group.isExpand = true
        if (animate) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    /**
     * 关闭分组
     *
     * @param groupPosition 组的索引
     */
    fun collapseGroup(groupPosition: Int) {
        collapseGroup(groupPosition, false)
    }

    /**
     * 关闭分组
     *
     * @param groupPosition 组的索引
     * @param animate       是否有动画
     */
    fun collapseGroup(groupPosition: Int, animate: Boolean) {
        // Clearing the flag makes getChildrenCount return zero for this group. With animate, its
        // child rows are announced as removed; without it, everything is refreshed.
        val group: RespCourseTaskBean.DataBean.RecordsBean = mGroups!![groupPosition]
        group.isExpand = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

}
