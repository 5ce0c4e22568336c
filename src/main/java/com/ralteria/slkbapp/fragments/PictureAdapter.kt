/*
 * Shows each answer-photo URL with Glide, and the delete button removes that URL from the
 * fragment's pictureList and redraws the list.
 */
package com.ralteria.slkbapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.MockTakingExamActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder

import kotlinx.android.synthetic.main.fragment_mock_exam.*

/**
 * 模考主观题的作答图片：作答时（模考、日常、报复，未进入评分）可删掉一张，删后重新露出添加按钮。
 */
class PictureAdapter(
    private val fragment: MockExamFragment,
    photos: Collection<String>?,
    layoutId: Int,
    listener: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<String>(photos, layoutId, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
        val imageView = holder?.findViewById(R.id.pictureIv) as ImageView
        Glide.with(fragment).load(model).into(imageView)
        // The cast requires the host activity to be MockTakingExamActivity. Either condition
        // failing hides the delete button.
        val editable = fragment.mockType < 3 && !(fragment.activity as MockTakingExamActivity).isScore
        val deleteIv = holder.findViewById(R.id.deleteIv)!!
        deleteIv.visibility = if (editable) View.VISIBLE else View.GONE
        deleteIv.setOnClickListener {
            // remove drops the first entry equal to this URL.
            fragment.pictureList.remove(model)
            refresh(fragment.pictureList)
            // After a delete the list is below the three-photo cap that UploadPhotoTask applies,
            // so the add buttons always come back. The camera buttons return only when no photo is
            // left.
            fragment.addIv.visibility = View.VISIBLE
            fragment.addBottomIv.visibility = View.VISIBLE
            if (fragment.pictureList.isEmpty()) {
                fragment.cameraIv.visibility = View.VISIBLE
                fragment.cameraBottomIv.visibility = View.VISIBLE
            }
        }
    }
}
