/*
 * Hosts a ChooseDownCourseFragment for one class and forwards the all-download tap to it. The
 * class id, title and header image come from the launching intent, missing values becoming empty
 * strings, and the same values are passed to the fragment at creation and again on each
 * all-download tap.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.fragments.ChooseDownCourseFragment
import kotlinx.android.synthetic.main.activity_course_download.*

/**
 * 课程下载：一个班级的可下载课时（ChooseDownCourseFragment），底部“全部缓存”。
 * Extras: skuId, title, headerImg (as ChooseCourseDownLoadActivity).
 */
class CourseDownloadActivity : BaseActivity() {

    private var skuId = ""
    private var classTitle = ""
    private var imageUrl = ""
    private var fragment: ChooseDownCourseFragment? = null

    override fun getContentView(): Int = R.layout.activity_course_download

    override fun initView() {
        setTitle("课程下载")
        isVisibleBack(true, 0)
    }

    override fun initListener() {
        allDownTv.setOnClickListener(this)
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        classTitle = intent.getStringExtra("title") ?: ""
        imageUrl = intent.getStringExtra("headerImg") ?: ""
        // setData runs right after creation and before the fragment is attached by the commit
        // below.
        fragment = ChooseDownCourseFragment().newInstance(skuId)
        fragment!!.setData(classTitle, imageUrl, skuId, "")
        supportFragmentManager.beginTransaction().replace(R.id.downFl, fragment!!).commit()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Ignored if the fragment is still null, which can only happen before initData has
            // run.
            R.id.allDownTv -> fragment?.checkAll(classTitle, imageUrl, skuId, "")
        }
    }
}
