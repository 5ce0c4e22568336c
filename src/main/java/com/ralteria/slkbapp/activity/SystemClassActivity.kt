/*
 * Shows the course projects as tabs over a pager. `initData` calls `getTab`, which loads the
 * project list. It fills `allList` and builds one `SystemClassFragment` per entry, then attaches
 * the pager adapter and the `XTabLayout`. A page change updates `position`, `projectId` and
 * `projectTitle` and logs an analytics event. Tapping the right icon passes those three values to
 * `SystemItemClassActivity`. Tapping back logs an event and closes the screen.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import vellador.zhixing.com.vellador.adapter.SystemCategoryFragmentAdapter

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.RespSystemItemBean
import com.ralteria.slkbapp.fragments.SystemClassFragment
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.RetrofitFactory
import com.ralteria.slkbapp.utils.http.exception.ApiException
import com.ralteria.slkbapp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SystemClassActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Kept index-aligned with `allList`: fragment i is pager page i and shows project i.
     */
    private var fragmentList = arrayListOf<Fragment>()
    private var allList: MutableList<RespSystemItemBean.DataBean> = arrayListOf()
    /**
     * Until the list loads these stay 0 and empty strings, and the right-icon tap would send those
     * defaults.
     */
    private var position = 0
    private var projectId = ""
    private var projectTitle = ""
    override fun initView() {
        setTitle("课程班级")
        isVisibleBack(true, 0, this)
        isVisibleRight(true, R.drawable.icon_system_class_select, this)
    }

    override fun initListener() {
        findViewById<ViewPager>(R.id.courseVp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Records the selected page and makes that project the one sent by the right icon and
            // reported to analytics.
            override fun onPageSelected(position: Int) {
                this@SystemClassActivity.position = position
                // `projectId` is only reassigned when `allList` holds the selected index.
                if (allList.size > position) {
                    projectId = allList.get(position).id
                }
                projectTitle = allList.get(position).projectName
                val map = HashMap<String, String>()
                map["mid"] = allList.get(position).id
                map["name"] = allList.get(position).projectName
                // The event carries the selected project's id under "mid" and its name under
                // "name".
                MobclickAgent.onEvent(this@SystemClassActivity, "event068", map)
            }

        })
    }

    override fun initData() {
        getTab()
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.rightIv -> {
                // For example, after swiping to the third tab this sends position 2 with that
                // project's id and title.
                startActivity(Intent(this, SystemItemClassActivity::class.java)
                        .putExtra("position", position)
                        .putExtra("projectId", projectId)
                        .putExtra("projectTitle", projectTitle))
            }
            R.id.backIv -> {
                MobclickAgent.onEvent(this, "event067")
                finish()
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_course_class
    }

    /**
     * Required by the interface; item clicks have no effect here.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    private fun getTab() {
        // `bindToLifecycle` ties the request to the activity lifecycle. The network call runs on
        // the io scheduler and the result arrives on the main thread, where views can be updated.
        RetrofitFactory.getFactory().createService().listSkuProject()
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespSystemItemBean>(this) {
                    // Failures are ignored, so the pager keeps whatever it showed before.
                    override fun onFail(e: ApiException?) {
                    }

                    override fun onSuccess(examBean: RespSystemItemBean?) {
                        if (examBean != null) {
                            if (examBean.code == 0) {
                                // A nonzero code, null data or an empty list leaves the current
                                // tabs and selection untouched.
                                if (examBean.data != null && examBean.data.isNotEmpty()) {
                                    // Both lists are cleared before refilling, so a repeated load
                                    // replaces the tabs instead of appending duplicates.
                                    allList.clear()
                                    fragmentList.clear()
                                    allList.addAll(examBean.data)
                                    // Page 0 is shown first, so its values are set here and the
                                    // right icon works before any swipe.
                                    projectId = allList.get(0).id
                                    projectTitle = allList.get(0).projectName
                                    for (i in 0 until examBean.data.size) {
                                        fragmentList.add(SystemClassFragment().newInstance(examBean.data[i].id, i))
                                    }
                                    findViewById<ViewPager>(R.id.courseVp).adapter = SystemCategoryFragmentAdapter(supportFragmentManager, fragmentList, examBean.data)
                                    findViewById<XTabLayout>(R.id.courseTb)?.setupWithViewPager(findViewById(R.id.courseVp))
                                    // 0 = scrollable tabs, 1 = fixed tabs
                                    if (examBean.data.size > 3) {
                                        findViewById<XTabLayout>(R.id.courseTb).tabMode = 0
                                    } else {
                                        findViewById<XTabLayout>(R.id.courseTb).tabMode = 1
                                    }
                                }
                            }
                        }
                    }
                })

    }
}
