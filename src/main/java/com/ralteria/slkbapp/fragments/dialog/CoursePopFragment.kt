/*
 * Shows a dialog with an image loaded from a URL that can open a course detail screen. newInstance
 * stores both URLs in the arguments, and initData reads them back and loads the image into
 * teacherIv. Close posts a PopListEvent and dismisses the dialog. A tap on allLl acts only on
 * classDetail links, passing their parsed skuId to CourseDetailActivity.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.CourseDetailActivity
import com.ralteria.slkbapp.entitys.PopListEvent
import com.ralteria.slkbapp.utils.ButtonUtils
import com.ralteria.slkbapp.utils.ToolUtils

import org.greenrobot.eventbus.EventBus

class CoursePopFragment:BaseDialogFragment(), View.OnClickListener {
    var imageUrl:String=""
    var linkUrl:String=""

    fun newInstance(imageUrl:String,linkUrl:String):CoursePopFragment{
        val fragment=CoursePopFragment()
        val bundle= Bundle()
        bundle.putString("linkUrl",linkUrl)
        bundle.putString("imageUrl",imageUrl)
        fragment.arguments=bundle
        return  fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_add_teacher
    }

    override fun initView() {

    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.allLl).setOnClickListener(this)
    }

    override fun initData() {
        if (arguments!=null){
            // The cast to String fails on a missing key, so the dialog relies on being built
            // through newInstance.
            linkUrl= arguments!!.getString("linkUrl") as String
            imageUrl= arguments!!.getString("imageUrl") as String
            GlideImageLoader().displayImageView(requireActivity(),imageUrl,requireView().findViewById<ImageView>(R.id.teacherIv))
        }
    }

    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()){
            return
        }
        when(v?.id){
            R.id.closeIv->{
                EventBus.getDefault().post(PopListEvent())
                dismiss()
            }
            R.id.allLl->{
                // A link without this marker does nothing, and the dialog stays open.
                if (linkUrl.contains("JswApp://classDetail?")){
                    startActivity(Intent(requireActivity(),CourseDetailActivity::class.java).putExtra("skuId",ToolUtils.getUrlPramNameAndValue(linkUrl)["skuId"]))
                    dismiss()
                }
            }
        }
    }
}
