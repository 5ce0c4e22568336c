/*
 * Renders one flat list in which date title rows and course rows are interleaved. Each row's
 * isTitle flag picks its view type, and the same flag tells the pinned-header decoration which
 * rows to pin. Course rows show text derived from beginLesperiod and a status button whose text
 * and background follow the status code. Clicks go to the listener with the row's current
 * position.
 */
package com.ralteria.slkbapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespShortMoticeBean
import com.ralteria.slkbapp.views.pinnedheader.PinnedHeaderItemDecoration

/**
 * 公开课列表（今日直播课 / 精品公开课）：按天分组，标题行（title 为 true）显示日期并吸顶；课程行显示课名、
 * 开课时间、预约人数和状态按钮（预约 / 已预约 / 进入直播 / 回放生成中 / 看回放）。点状态按钮交给
 * [MyClickListener]，它按按钮文字决定预约、提示还是进入课堂。
 */
class LinearRecyclerAdapter(private var list: List<RespShortMoticeBean.DataBean.RecordsBean>?, private val listener: MyClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), PinnedHeaderItemDecoration.PinnedHeaderAdapter {

    /** 课程行状态按钮的点击：v 是按钮，position 是它在列表（含标题行）中的位置 */
    interface MyClickListener {
        fun clickListener(v: View?, position: Int)
    }

    private class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setData(list: List<RespShortMoticeBean.DataBean.RecordsBean>?) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list?.size ?: 0

    /**
     * Only called for positions below getItemCount, which is 0 when list is null, so the !! holds.
     */
    override fun getItemViewType(position: Int): Int = if (list!![position].isTitle) TYPE_TITLE else TYPE_COURSE

    /**
     * The bound check lets the decoration ask about any position without reading past the list.
     */
    override fun isPinnedPosition(position: Int): Boolean = position < itemCount && getItemViewType(position) == TYPE_TITLE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_TITLE) R.layout.item_short_notice_title else R.layout.item_short_notice_course
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list!![position]
        val begin = bean.beginLesperiod ?: ""
        // Title rows read characters 5–6 as the month and 8–9 as the day. A value shorter than 10
        // characters is shown whole.
        if (bean.isTitle) {
            // yyyy-MM-dd HH:mm:ss → MM月dd日
            holder.itemView.findViewById<TextView>(R.id.dayTv).text =
                    if (begin.length >= 10) begin.substring(5, 7) + "月" + begin.substring(8, 10) + "日" else begin
            return
        }
        holder.itemView.findViewById<TextView>(R.id.courseNameTv).text = bean.skuName ?: ""
        // Characters 11–15 give the HH:mm part. A value shorter than 16 characters is shown as it
        // is, and a missing value shows empty.
        holder.itemView.findViewById<TextView>(R.id.courseTimeTv).text = if (begin.length >= 16) begin.substring(11, 16) + " 开课" else begin
        holder.itemView.findViewById<TextView>(R.id.courseBuyersTv).text = "${bean.buyers}人已预约"
        val statusTv = holder.itemView.findViewById<TextView>(R.id.courseStatusTv)
        // Codes 20, 30 and 40 set the text whatever the booking flag says. Any other code,
        // including null, shows booked or bookable by isOrderFlag.
        statusTv.text = when (bean.status) {
            "20" -> "进入直播"
            "30" -> "回放生成中"
            "40" -> "看回放"
            else -> if (bean.isOrderFlag) "已预约" else "预约"
        }
        // The background follows the same split: one shared style for 20, 30 and 40, and otherwise
        // a booked or bookable style.
        statusTv.setBackgroundResource(when (bean.status) {
            "20", "30", "40" -> R.drawable.shape_public_status_enter
            else -> if (bean.isOrderFlag) R.drawable.shape_public_status_booked else R.drawable.shape_public_status_book
        })
        // adapterPosition is read at click time, so a moved row reports where it is now, and
        // NO_POSITION, as for a row being removed, sends nothing. The position counts title rows
        // too.
        statusTv.setOnClickListener { v ->
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.clickListener(v, adapterPosition)
            }
        }
    }

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_COURSE = 1
    }
}
