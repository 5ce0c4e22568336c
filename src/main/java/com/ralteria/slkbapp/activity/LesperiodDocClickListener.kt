/*
 * Ignores rapid repeat clicks via ButtonUtils; otherwise asks the detail activity to list
 * documents for the bound model's id.
 */
package com.ralteria.slkbapp.activity

import android.view.View

import com.ralteria.slkbapp.entitys.RespSpecialClassBean
import com.ralteria.slkbapp.utils.ButtonUtils

internal class LesperiodDocClickListener(
    private val activity: MySpecialClassDetailActivity,
    private val model: RespSpecialClassBean.DataBean?
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!ButtonUtils.isFastDoubleClick()) {
            // The !! assertion throws a NullPointerException here when the listener was built with
            // a null model.
            activity.listLesperiodDocByLesperiodId(model!!.id)
        }
    }

}
