/*
 * Shows one class's cached videos and courseware as two pager tabs, and runs their edit mode from
 * this activity's title-bar button and bottom bar. initData reads skuId before either fragment is
 * first built. The pager gets both fragments, and onClick passes edit, select-all and delete to
 * them. Edit mode is not kept in a field: it is read back from bottomLl's visibility. isAll is a
 * single flag shared by both tabs.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.fragments.DownCourseFragment
import com.ralteria.slkbapp.fragments.DownCoursewareFragment
import kotlinx.android.synthetic.main.activity_download_list.*
import vellador.zhixing.com.vellador.adapter.PagerFragmentAdapter

/**
 * 一个班级的已缓存内容：“视频”和“课件”两页（DownCourseFragment / DownCoursewareFragment）。
 * 右上“编辑”进入编辑，底部全选 / 删除。Extras: skuId, title.
 */
class DownLoadListActivity : BaseActivity() {

    private var skuId = ""
    private var isAll = false
    /**
     * Lazy, so newInstance receives skuId only on first use, which happens in initData after the
     * extra has been read; built eagerly, both fragments would get "".
     */
    private val courseFragment by lazy { DownCourseFragment().newInstance(skuId) }
    private val coursewareFragment by lazy { DownCoursewareFragment().newInstance(skuId) }

    override fun getContentView(): Int = R.layout.activity_download_list

    override fun initView() {
        isVisibleBack(true, 0)
        isVisibleRight(true, "编辑", this)
    }

    override fun initListener() {
        allTv.setOnClickListener(this)
        deleteTv.setOnClickListener(this)
    }

    override fun initData() {
        skuId = intent.getStringExtra("skuId") ?: ""
        setTitle(intent.getStringExtra("title") ?: "")
        val fragmentList = arrayListOf<Fragment>(courseFragment, coursewareFragment)
        downVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, arrayOf("视频", "课件"))
        downTb.setupWithViewPager(downVp)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rightTv -> {
                // Edit mode is inferred from the bottom bar. For example, when the bar is GONE,
                // edit becomes true, both tabs enter edit, the button reads "取消" and the bar is
                // shown.
                val edit = bottomLl.visibility != View.VISIBLE
                courseFragment.setEdit(edit)
                coursewareFragment.setEdit(edit)
                isVisibleRight(true, if (edit) "取消" else "编辑", this)
                bottomLl.visibility = if (edit) View.VISIBLE else View.GONE
                // Leaving edit clears the selection in both tabs and resets the shared flag, so
                // the next edit session starts with nothing selected and the button reads "全选".
                if (!edit) {
                    isAll = false
                    courseFragment.selectAll(false)
                    coursewareFragment.selectAll(false)
                    allTv.text = "全选"
                }
            }
            R.id.allTv -> {
                isAll = !isAll
                // Select-all touches only the page on screen, where index 0 is the video tab and
                // any other index is courseware.
                if (downVp.currentItem == 0) courseFragment.selectAll(isAll) else coursewareFragment.selectAll(isAll)
                allTv.text = if (isAll) "取消全选" else "全选"
            }
            R.id.deleteTv -> {
                // Delete also acts only on the page currently shown.
                if (downVp.currentItem == 0) courseFragment.delete() else coursewareFragment.delete()
            }
        }
    }
}
