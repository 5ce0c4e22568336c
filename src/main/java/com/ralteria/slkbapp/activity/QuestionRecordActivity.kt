/*
 * Shows the user's question records as one tab per category plus a leading "全部记录" tab, each tab
 * backed by a QuestionRecordFragment for the subject taken from the intent. initData builds the
 * category list and fragment list in step, so tab i and page i match. initListener logs an
 * analytics event with the selected category's name and id whenever the page changes.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import vellador.zhixing.com.vellador.adapter.ExamReportAdapter
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.CatgBean
import com.ralteria.slkbapp.fragments.QuestionRecordFragment
import com.ralteria.slkbapp.views.tabLayout.XTabLayout
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_question_record.*

class QuestionRecordActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private var subjectId = ""
    private var catgList: ArrayList<CatgBean> = ArrayList()
    private val fragmentList = ArrayList<Fragment>()
    // Id given to the leading tab's fragment, matching the "0" id of the CatgBean inserted for
    // that tab.
    private val catgId = "0"

    override fun getContentView(): Int {
        return R.layout.activity_question_record
    }

    override fun initView() {
        setTitle("做题记录")
        isVisibleBack(true, 0, this)
        loadingLayout.showContent()
    }

    override fun initListener() {
        recordVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {}
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}
            override fun onPageSelected(p0: Int) {
                val map = HashMap<String, String>()
                // Indexing catgList by page number relies on initData keeping both lists aligned.
                map["name"] = catgList[p0].name
                map["mid"] = catgList[p0].id
                MobclickAgent.onEvent(this@QuestionRecordActivity,"event134",map)
            }

        })
    }

    override fun initData() {
        if (intent.hasExtra("subjectId")) {
            // Read before any fragment is built; if the extra is absent, every fragment gets "".
            subjectId = intent.getStringExtra("subjectId")!!
        }
        if (intent.hasExtra("catgStringMap")) {
            val catgString = intent.getStringExtra("catgStringMap")
            CatgBean.catgStringToList(catgList, catgString)
            // One fragment per parsed category first; the shared tab is inserted afterwards at
            // index 0 in both lists. For categories A and B, catgList becomes [全部记录, A, B] and
            // fragmentList becomes [f(0), f(A), f(B)].
            for (i in 0 until catgList.size) {
                fragmentList.add(QuestionRecordFragment.newInstance(catgList[i].id, subjectId))
            }

            catgList.add(0,CatgBean("全部记录","0"))
            fragmentList.add(0, QuestionRecordFragment.newInstance(catgId, subjectId))
            recordVp.adapter = ExamReportAdapter(supportFragmentManager, fragmentList, catgList)
            recordTb?.setupWithViewPager(recordVp)
            // Counts include the leading tab, so two categories give 3 fixed tabs and three
            // categories give 4 scrollable ones.
            if (fragmentList.size > 3) {
                recordTb.tabMode = XTabLayout.MODE_SCROLLABLE
            } else {
                recordTb.tabMode = XTabLayout.MODE_FIXED
            }
        }
    }


    override fun onClick(view: View?) {
        // The back icon logs event133 before closing the screen.
        when (view?.id) {
            R.id.titleHomeBackIv -> {
                MobclickAgent.onEvent(this,"event133")
                finish()
            }
        }
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

    }
}
