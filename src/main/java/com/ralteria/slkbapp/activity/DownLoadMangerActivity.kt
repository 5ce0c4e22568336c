/*
 * Lists downloads still in progress as video and courseware tabs, and passes the title-bar edit
 * toggle, select-all and delete to the two fragments. The fragments are created eagerly with no
 * arguments and placed in the pager's fragment list. Edit mode is read back from bottomLl's
 * visibility rather than stored.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.fragments.DownLoadCourseFragment
import com.ralteria.slkbapp.fragments.DownLoadCoursewareFragment
import kotlinx.android.synthetic.main.activity_download_manger.*
import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter

/**
 * 下载管理：正在缓存的“视频”和“课件”（DownLoadCourseFragment / DownLoadCoursewareFragment），
 * 可暂停 / 继续；右上“编辑”进入编辑，底部全选 / 删除。
 */
class DownLoadMangerActivity : BaseActivity() {

    private var isAll = false
    /**
     * These are the instances placed in the pager's fragment list, and onClick calls them
     * directly.
     */
    private val courseFragment = DownLoadCourseFragment()
    private val coursewareFragment = DownLoadCoursewareFragment()

    override fun getContentView(): Int = R.layout.activity_download_manger

    override fun initView() {
        setTitle("正在缓存")
        isVisibleBack(true, 0)
        isVisibleRight(true, "编辑", this)
    }

    override fun initListener() {
        allTv.setOnClickListener(this)
        deleteTv.setOnClickListener(this)
    }

    override fun initData() {
        val fragmentList = arrayListOf<Fragment>(courseFragment, coursewareFragment)
        mangerVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, arrayOf("视频", "课件"))
        mangerTb.setupWithViewPager(mangerVp)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rightTv -> {
                // A visible bottomLl means edit mode is on. Each tap flips both tabs, the button
                // text ("编辑"/"取消") and the bar together.
                val edit = bottomLl.visibility != View.VISIBLE
                courseFragment.allEdit(edit)
                coursewareFragment.allEdit(edit)
                isVisibleRight(true, if (edit) "取消" else "编辑", this)
                bottomLl.visibility = if (edit) View.VISIBLE else View.GONE
                // On leaving edit, both tabs are unchecked and isAll is reset, so select-all
                // starts again from "全选".
                if (!edit) {
                    isAll = false
                    courseFragment.checkAll(false)
                    coursewareFragment.checkAll(false)
                    allTv.text = "全选"
                }
            }
            R.id.allTv -> {
                isAll = !isAll
                // Only the page at mangerVp.currentItem is checked or unchecked; index 0 is the
                // video tab.
                if (mangerVp.currentItem == 0) courseFragment.checkAll(isAll) else coursewareFragment.checkAll(isAll)
                allTv.text = if (isAll) "取消全选" else "全选"
            }
            R.id.deleteTv -> {
                // Delete runs only on the current page.
                if (mangerVp.currentItem == 0) courseFragment.delete() else coursewareFragment.delete()
            }
        }
    }
}
