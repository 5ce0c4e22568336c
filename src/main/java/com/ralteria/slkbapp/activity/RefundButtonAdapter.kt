/*
 * Shows the refund buttons for one order row as a recycler list whose items are code strings. Each
 * code sets the label, text colour and background of the refundTv view. The constructor keeps the
 * outer adapter, the code list, the row model and the row position. It passes dataList, the layout
 * id and the item click listener to BaseRecyclerAdapter.
 */
package com.ralteria.slkbapp.activity

import android.widget.AdapterView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespOrderListBean

internal class RefundButtonAdapter(private val adapter : OrderListAdapter,
                                   private val refundButtonList: List<String>,
                                   private val model: RespOrderListBean.DataBean.RecordsBean?,
                                   private val position: Int,
                                   dataList:Collection<String>?,
                                   id: Int,
                                   listener:AdapterView.OnItemClickListener): BaseRecyclerAdapter<String>(dataList, id,listener) {



    /**
     * Here position is the item's index within this list, and it shadows the constructor's row
     * position. Codes "1" and "2" get white text on a solid filled shape, and "3" gets
     * accent-coloured text on an outlined shape. Any other code leaves the view as it was.
     */
    override fun onBindViewHolder(hold: SmartViewHolder?, bean: String, position: Int) {
        when(bean) {
            "1" -> {
                hold?.text(R.id.refoundTv,"完善退款信息")
                hold?.textColorId(R.id.refoundTv,R.color.white)
                hold?.backgroundResource(R.id.refoundTv,R.drawable.shape_ellipse_solid_ff4e00_5dp)
            }
            "2" -> {
                hold?.text(R.id.refoundTv,"查看退款信息")
                hold?.textColorId(R.id.refoundTv,R.color.white)
                hold?.backgroundResource(R.id.refoundTv,R.drawable.shape_ellipse_solid_ff4e00_5dp)
            }
            "3" -> {
                // The record entry uses the outlined style, which sets it apart from the two
                // filled action buttons.
                hold?.text(R.id.refoundTv,"退款记录")
                hold?.textColorId(R.id.refoundTv,R.color.color_ff4e00)
                hold?.backgroundResource(R.id.refoundTv,R.drawable.shape_ellipse_stroke_ff4e00_5dp)
            }
        }
    }

}
