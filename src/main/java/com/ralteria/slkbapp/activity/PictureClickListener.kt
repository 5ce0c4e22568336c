/*
 * Opens the activity's image viewer when a picture row is tapped. It passes iwHelper.show the
 * tapped ImageView, a SparseArray mapping this row's position to that view, and the activity's
 * full imageList.
 */
package com.ralteria.slkbapp.activity

import android.util.SparseArray
import android.view.View
import android.widget.ImageView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder

class PictureClickListener(
    private val adapter: PictureAdapter,
    private val holder: SmartViewHolder?,
    private val position: Int
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val imageView = holder?.findViewById(R.id.pictureIv) as ImageView
        //传递给图片查看器的sparsearray
        val imageArray = SparseArray<ImageView>()
        // Only the tapped position gets an entry; no other row's view is put in the array.
        imageArray.put(position, imageView)
        adapter.activity.iwHelper!!.show(imageView, imageArray, adapter.activity.imageList)
    }
}
