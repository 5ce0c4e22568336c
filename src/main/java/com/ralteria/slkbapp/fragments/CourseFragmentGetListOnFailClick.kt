/*
 * Stateless click listener that navigates through ARouter to the SystemItemClassActivity route,
 * passing no extras.
 */
package com.ralteria.slkbapp.fragments

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

internal object CourseFragmentGetListOnFailClick : View.OnClickListener {
    override fun onClick(v: View) {
        ARouter.getInstance().build("/app/home/SystemItemClassActivity").navigation()
    }
}
