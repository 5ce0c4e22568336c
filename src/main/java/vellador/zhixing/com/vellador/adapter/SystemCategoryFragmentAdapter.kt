/*
 * Backs a view pager with a given fragment list and titles each tab with the projectName of the
 * DataBean at the same index.
 */
package vellador.zhixing.com.vellador.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralteria.slkbapp.entitys.RespSystemItemBean

class SystemCategoryFragmentAdapter(fm: FragmentManager, var fragmentList: MutableList<Fragment>?, var tabList: List<RespSystemItemBean.DataBean>?) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }
    override fun getCount(): Int {
        // The page count follows fragmentList only, and a null list gives zero pages. tabList must
        // therefore cover every index below that count.
        return if (null != fragmentList) fragmentList!!.size else 0
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return if (tabList != null ) {
            tabList!![position].projectName
        } else ""
    }

    private fun edit_0b3a1395_18b0_4101_a153_472adeaea395(): String {
        return "edit_0b3a1395_18b0_4101_a153_472adeaea395"
    }

    /**
     * Not calling super keeps each page's fragment attached after it leaves the screen.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive; nothing is destroyed.
    }


}
