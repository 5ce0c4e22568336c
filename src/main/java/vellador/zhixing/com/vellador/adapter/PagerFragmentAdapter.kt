/*
 * Drives a view pager from a fragment list and an array of optional tab labels. Each title is the
 * array entry at the page's index. A null array or a null entry gives an empty title, so labels
 * can be left out page by page.
 */
package vellador.zhixing.com.vellador.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PagerFragmentAdapter(fm: FragmentManager, var fragmentList: MutableList<Fragment>?, var tabList: Array<out String?>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return if (null != fragmentList) fragmentList!!.size else 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (tabList != null) {
            // A null slot leaves that tab blank: with arrayOf("A", null), the second tab shows
            // nothing.
            if (tabList!![position] != null) {

                if (tabList!!.size <0) {
                    return ""
                } else {
                    tabList!![position]
                }
            } else ""

        } else ""
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive; nothing is destroyed.
    }


}
