/*
 * Supplies a fixed list of fragments to a view pager and labels each tab with the string at the
 * same index in tabList. The page count comes from fragmentList alone, so tabList needs at least
 * as many entries.
 */
package vellador.zhixing.com.vellador.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ClassDetailPagerAdapter(fm: FragmentManager, var fragmentList: MutableList<Fragment>?, var tabList: List<String>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        // A null list yields zero pages, so the pager never asks getItem for a position.
        return if (null != fragmentList) fragmentList!!.size else 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (tabList != null) {
            tabList!![position]
        } else ""
    }

    private fun edit_d3cbd305_4d6e_449b_96f4_0e6bf09caa0e(): String {
        return "edit_d3cbd305_4d6e_449b_96f4_0e6bf09caa0e"
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive; nothing is destroyed.
    }
}
