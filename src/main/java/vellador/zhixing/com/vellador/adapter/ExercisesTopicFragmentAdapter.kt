/*
 * Hands a prebuilt fragment list to a view pager, one page per entry. The tab titles ignore the
 * record contents: tabList only decides between an empty title and the page index as text.
 */
package vellador.zhixing.com.vellador.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralteria.slkbapp.entitys.RespExerciseListEntity

class ExercisesTopicFragmentAdapter(fm: FragmentManager, var fragmentList: MutableList<Fragment>?, var tabList: List<RespExerciseListEntity.DataBean.RecordsBean>?) : FragmentPagerAdapter(fm) {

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
            // Titles are zero-based indices, so the third page is labelled "2". The length of the
            // record list is never compared with position.
            return position.toString()
        }
    }

    private fun edit_8bf74ad7_7166_4819_80ab_df435c2c8275(): String {
        return "edit_8bf74ad7_7166_4819_80ab_df435c2c8275"
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive; nothing is destroyed.
    }

}
