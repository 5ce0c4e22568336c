/*
 * Turns a list of material groups into a grouped RecyclerView: each group becomes a header row,
 * and its skuTeacherMaterialList entries become child rows. Child rows are shown only while the
 * group's isExpand flag is true. Expansion state lives only on the data objects: the header arrow
 * and icon, getChildrenCount and the expand/collapse methods all read or write it, and every
 * change ends with a notify call. Taps on a child row are passed to the listener as group and
 * child indices.
 */
package com.ralteria.slkbapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.MaterialBeans

/**
 * A null list counts as zero groups in getGroupCount, but every other method uses !! and throws if
 * called while mGroups is null.
 */
class GroupMaterialAdapter(context: Context?, private val mGroups: ArrayList<MaterialBeans.Data>?, private val onListener: OnClassGroupAdapterListener) :
    GroupedRecyclerViewAdapter(context) {

    /**
     * With the empty default body, a listener that does not override clickItem ignores taps.
     */
    interface OnClassGroupAdapterListener{
        fun clickItem(groupPosition: Int,childPosition: Int) {}
    }



    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group, or one with a null skuTeacherMaterialList, contributes no child rows.
        return if (!isExpand(groupPosition)) {
            0
        } else mGroups!![groupPosition].skuTeacherMaterialList?.size ?: 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return com.ralteria.slkbapp.R.layout.item_course_matenial_group_list
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return com.ralteria.slkbapp.R.layout.item_course_matenial_group_list_item
    }

    @SuppressLint("WrongConstant")
    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val data = mGroups!![groupPosition]
        holder.setText(com.ralteria.slkbapp.R.id.titleTv, data.name ?:"")
        val imageView: ImageView = holder.get(R.id.titleIv)
        // The arrow rotates 180 degrees and contentIv switches between icon_ffdadf and
        // iocn_fdafdatrw, so both track the same isExpand flag.
        if (data.isExpand) {
            imageView.rotation = 180f
            holder.setImageResource(com.ralteria.slkbapp.R.id.contentIv,R.drawable.icon_ffdadf)
        } else {
            imageView.rotation = 0f
            holder.setImageResource(com.ralteria.slkbapp.R.id.contentIv,R.drawable.iocn_fdafdatrw)
        }

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {}

    @SuppressLint("WrongConstant")
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val itemText = mGroups!![groupPosition].skuTeacherMaterialList!![childPosition]

        holder.setText(com.ralteria.slkbapp.R.id.titleTv, itemText.name)


        // The itemLl view must be a RelativeLayout in this child layout, or the cast throws. Each
        // bind replaces the listener, so it reports the positions from the latest bind.
        val linearLayout = holder.get<View>(R.id.itemLl) as RelativeLayout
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
     * Collapses every group and refreshes. Then a Handler on the calling thread's Looper runs 10
     * ms later, expands only the group at groupPosition and refreshes again. If groupPosition
     * matches no index, every group stays collapsed.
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
        // The flag is set before notifying, so the library sees this group's full child count.
        // animate picks between notifyChildrenInserted and a full refresh.
        val group: MaterialBeans.Data = mGroups!![groupPosition]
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
        // With isExpand false, getChildrenCount returns zero for this group. animate picks between
        // notifyChildrenRemoved and a full refresh.
        val group: MaterialBeans.Data = mGroups!![groupPosition]
        group.isExpand = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

}
