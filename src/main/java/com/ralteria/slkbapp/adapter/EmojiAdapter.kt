/*
 * Feeds an array of drawable resource ids to a grid, one image per cell, and redraws whenever
 * bindData replaces the array.
 */
package com.ralteria.slkbapp.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import com.ralteria.slkbapp.utils.ToolUtils

/**
 * 表情面板（GridView）的格子：每格一张表情图，数据由 bindData 给出。
 */
class EmojiAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Empty until bindData is called, so the grid shows no cells.
     */
    private var imgs = IntArray(0)

    fun bindData(imgs: IntArray) {
        this.imgs = imgs
        notifyDataSetChanged()
    }

    override fun getCount(): Int = imgs.size

    /**
     * Returns the drawable resource id itself.
     */
    override fun getItem(position: Int): Any = imgs[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled cell is reused when it is an ImageView. A new cell spans the full column
        // width, is 40dp tall and has 8dp padding on each side.
        val imageView = convertView as? ImageView ?: ImageView(context).apply {
            val size = ToolUtils.dip2px(context, 40f)
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size)
            val padding = ToolUtils.dip2px(context, 8f)
            setPadding(padding, padding, padding, padding)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        imageView.setImageResource(imgs[position])
        return imageView
    }
}
