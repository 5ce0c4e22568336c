/*
 * Feeds a view pager from a prebuilt fragment list and titles each tab with the name of the
 * CatgBean at the same index. The fragment list alone sets how many pages exist. tabList is read
 * only when a title is requested, so the two lists must line up by index.
 */
package vellador.zhixing.com.vellador.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralteria.slkbapp.entitys.CatgBean

class ExamReportAdapter(fm: FragmentManager, var fragmentList: MutableList<Fragment>?, var tabList: List<CatgBean>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return if (null != fragmentList) fragmentList!!.size else 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (tabList != null) {
            tabList!!.get(position).name

        } else ""
    }

    private fun edit_dd9e2af6_3c94_40ed_9d40_b5eb800a82da(): String {
        return "edit_dd9e2af6_3c94_40ed_9d40_b5eb800a82da"
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive; nothing is destroyed.
    }
}
