/*
 * initData builds both fragments and gives each the same title, image and skuId. It keeps them in
 * fragmentList in the same order as the tab titles. onClick maps the ViewPager's current index
 * back into fragmentList, so 全部缓存 acts on whichever page is showing.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.fragments.ChooseDownCourseFragment
import com.ralteria.slkbapp.fragments.ChooseDownCourseWareFragment
import kotlinx.android.synthetic.main.activity_choose_course_download.*
import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter

/**
 * 选择缓存内容：“课时”和“课件”两页（ChooseDownCourseFragment / ChooseDownCourseWareFragment），
 * 点行缓存单个，底部“全部缓存”缓存当前页全部，“查看缓存”进离线中心。
 * Extras: skuId, title (class name), headerImg (class image).
 */
class ChooseCourseDownLoadActivity : BaseActivity() {

    private var skuId = ""
    private var classTitle = ""
    private var imageUrl = ""
    /**
     * Index order must match the tab titles array and chooseVp.currentItem, because onClick looks
     * fragments up by that index.
     */
    private val fragmentList = ArrayList<Fragment>()

    override fun getContentView(): Int = R.layout.activity_choose_course_download

    override fun initView() {
        setTitle("选择缓存内容")
        isVisibleBack(true, 0)
    }

    override fun initListener() {
        allDownTv.setOnClickListener(this)
        lookDownTv.setOnClickListener(this)
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        classTitle = intent.getStringExtra("title") ?: ""
        imageUrl = intent.getStringExtra("headerImg") ?: ""
        // newInstance is called on a freshly built instance, and its return value is the fragment
        // kept and shown.
        val course = ChooseDownCourseFragment().newInstance(skuId)
        val courseWare = ChooseDownCourseWareFragment().newInstance(skuId)
        // The same empty last argument is passed here and later to checkAll.
        course.setData(classTitle, imageUrl, skuId, "")
        courseWare.setData(classTitle, imageUrl, skuId, "")
        fragmentList.add(course)
        fragmentList.add(courseWare)
        chooseVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, arrayOf("课时", "课件"))
        // setupWithViewPager takes the tab labels from the pager adapter's titles, so the adapter
        // must be set first.
        chooseTb.setupWithViewPager(chooseVp)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.allDownTv -> {
                // The type checks choose the matching checkAll, since the two fragment classes are
                // handled separately.
                val fragment = fragmentList[chooseVp.currentItem]
                if (fragment is ChooseDownCourseFragment) {
                    fragment.checkAll(classTitle, imageUrl, skuId, "")
                } else if (fragment is ChooseDownCourseWareFragment) {
                    fragment.checkAll(classTitle, imageUrl, skuId, "")
                }
            }
            R.id.lookDownTv -> startActivity(Intent(this, DownLoadActivity::class.java))
        }
    }
}
