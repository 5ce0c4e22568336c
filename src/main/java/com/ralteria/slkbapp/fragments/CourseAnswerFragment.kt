/*
 * Displays one image, loaded by Glide from the URL stored in webUrl, in the answerIv view. setData
 * has to be called before initData for that URL to be the one loaded.
 */
package com.ralteria.slkbapp.fragments

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.R

/**
 * Description:
 * 课后答案
 */
class CourseAnswerFragment : BaseFragment() {
    override fun getContentView(): Int = R.layout.fragment_course_answer

    var webUrl = ""
    override fun initData() {
        // view!! throws if initData runs before the fragment's view exists.
        Glide.with(App.instance).asBitmap().load(webUrl).into(view!!.findViewById<View>(R.id.answerIv) as ImageView)
    }

    override fun initView() {}
    override fun initListener() {}
    override fun initImmersionBar() {}
    override fun onClick(v: View) {}
    /**
     * A null argument is ignored, so the previously set URL stays.
     */
    fun setData(s: String?) {
        if (s != null) {
            webUrl = s
        }
    }

    private fun edit_1656c43c_8de8_44af_a33b_afcf6785a710(): String {
        return "edit_1656c43c_8de8_44af_a33b_afcf6785a710"
    }
}
