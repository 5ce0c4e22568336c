/*
 * Backs a view pager with a given fragment list, one page per entry. Tabs are titled by position
 * rather than by any record data.
 */
package vellador.zhixing.com.vellador.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralteria.slkbapp.entitys.RespExerciseListEntity

class MockExamFragmentAdapter(fm: FragmentManager, var fragmentList: MutableList<Fragment>?, var tabList: List<RespExerciseListEntity.DataBean.RecordsBean>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return if (null != fragmentList) fragmentList!!.size else 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (tabList == null) {
            return ""
        } else {
            // Whenever tabList is non-null, even if it is empty, each tab shows its zero-based
            // index, for example "0" for the first page.
            return position.toString()
        }
    }

    private fun edit_2482b0b7_9463_43db_95b7_7f73b51dd69d(): String {
        return "edit_2482b0b7_9463_43db_95b7_7f73b51dd69d"
    }

    /**
     * Because the base call is skipped, the fragments of pages that scroll away are not detached.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive; nothing is destroyed.
    }

}
