/*
 * Recycler adapter that binds each item of one order into a row: a rounded product image, one
 * badge chosen from the item type and the order's actType, and either the chosen spec label or a
 * select prompt. The parent's activity is the image loading context.
 */
package com.ralteria.slkbapp.activity

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.RespOrderListBean

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The item collection, layout id and item click listener are passed unchanged to
 * BaseRecyclerAdapter.
 */
class OrderItemAdapter(
    activity: OrderListAdapter,
    model: RespOrderListBean.DataBean.RecordsBean,
    listPosition: Int,
    items: MutableCollection<*>,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener
) : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(items,layoutId,listener) {

    var parent:OrderListAdapter = activity
    var model: RespOrderListBean.DataBean.RecordsBean = model
    var listPosition:Int = listPosition

    override fun onBindViewHolder(
        holder: SmartViewHolder?,
        bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?,
        position: Int
    ) {
        var imageLoader = GlideImageLoader()
        // Loads productSkuPicture with a corner value of 5 on all corners. A null bean or a null
        // picture throws at the !! before loading starts.
        imageLoader.displayRoundedCornersTransformation(
            parent.activity,
            holder?.findViewById(R.id.orderItemListIv) as ImageView,
            bean?.productSkuPicture!!,
            5F,
            RoundedCornersTransformation.CornerType.ALL
        )
        // All three badges are hidden first because holders are reused, so a badge shown for an
        // earlier row would otherwise stay visible.
        holder?.findViewById(R.id.actTypeIv)!!.visibility=View.GONE
        holder?.findViewById(R.id.actTagIv)!!.visibility=View.GONE
        holder?.findViewById(R.id.giftBagIv)!!.visibility=View.GONE


        // Items of type "1" show the activity badge of the order; all others show the gift bag icon
        if (TextUtils.isEmpty(bean?.itemType) || bean?.itemType!="1"){
            holder?.findViewById(R.id.giftBagIv)!!.visibility=View.VISIBLE

        }else if (model.actType!=null){
            // Example: itemType "1" with actType "3" shows only actTagIv, and actType "1" or "2"
            // shows actTypeIv. Any other value leaves both hidden, and a null actType shows no
            // badge at all.
            when(model.actType){
                "1"-> holder?.findViewById(R.id.actTypeIv)!!.visibility=View.VISIBLE
                "2"-> holder?.findViewById(R.id.actTypeIv)!!.visibility=View.VISIBLE
                "3"-> holder?.findViewById(R.id.actTagIv)!!.visibility=View.VISIBLE
                else->{
                    holder?.findViewById(R.id.actTypeIv)!!.visibility=View.GONE
                    holder?.findViewById(R.id.actTagIv)!!.visibility=View.GONE
                }
            }
        }

        // A non-empty skuName shows the chosen spec label, using valText or a fixed fallback, and
        // hides the select prompt. Otherwise the prompt shows instead.
        if (bean?.skuName!= null && bean?.skuName!!.length>0){
            holder?.text(R.id.orderItemListSubjectTv,if (bean?.valText!=null) bean?.valText else "已选：")
            holder?.findViewById(R.id.orderItemListSubjectTv)!!.visibility=View.VISIBLE
            holder?.findViewById(R.id.selectSubjectTv)!!.visibility=View.GONE
            holder?.findViewById(R.id.subjectHintTv)!!.visibility=View.GONE
        }else{
            holder?.findViewById(R.id.orderItemListSubjectTv)!!.visibility=View.GONE
            holder?.findViewById(R.id.selectSubjectTv)!!.visibility=View.VISIBLE
            holder?.findViewById(R.id.subjectHintTv)!!.visibility=View.VISIBLE
        }

        holder?.text(R.id.orderItemListNameTv,if (bean?.skuName!=null)
            bean?.skuName else "")
    }


}
