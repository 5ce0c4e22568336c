/*
 * Binds a list of image URL strings to rows for OrderDetailActivity. Each row loads its image with
 * rounded corners, hides the delete icon and gives the row container a PictureClickListener
 * holding this adapter, the holder and the position, which lets a tap reach the activity's image
 * viewer.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 图片adapter
 */
class PictureAdapter(val activity: OrderDetailActivity, photos: Collection<String>?, layoutId: Int, itemClickListener: AdapterView.OnItemClickListener?) : BaseRecyclerAdapter<String>(photos, layoutId, itemClickListener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
        // The image is drawn with a corner radius of 5 on all four corners through
        // GlideImageLoader.
        GlideImageLoader().displayRoundedCornersTransformation(activity,holder?.findViewById(R.id.pictureIv) as ImageView,model,5f, RoundedCornersTransformation.CornerType.ALL)

        // The !! means a null holder throws here instead of skipping the row.
        holder?.findViewById(R.id.deleteIv)!!.visibility = View.GONE
        //设置点击事件
        holder?.findViewById(R.id.imgRl)!!.setOnClickListener(PictureClickListener(this,holder, position))
    }
}
