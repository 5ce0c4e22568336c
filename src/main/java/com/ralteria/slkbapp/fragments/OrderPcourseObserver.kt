/*
 * Handles the reply to a request that books or unbooks one item in MainFragment's public list.
 * When the reply has code 0, it flips that item's order flag, adjusts its buyer count and redraws
 * only that row. If a start date was given, it also shows a toast dialog with it. Any other reply
 * shows the server's message. The list is read by index, so position must still point to the same
 * item when the reply arrives.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.fragments.dialog.PublicToastFragment
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class OrderPcourseObserver(private val mainFragment: MainFragment, private val position: Int, private val beginDate: String?, context: Context?) : BaseObserver<RespBaseInfo?>(context) {
    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null && t.code == 0) {
            // The flag is toggled from its current local value. Buyers rises by one on booking and
            // falls by one on unbooking but never below zero: 0 stays 0.
            mainFragment.publicList!![position].isOrderFlag = !mainFragment.publicList!!.get(position).isOrderFlag()
            if (mainFragment.publicList!![position].isOrderFlag()) {
                mainFragment.publicList!![position].buyers = mainFragment.publicList!![position].buyers + 1
            } else {
                if (mainFragment.publicList!![position].buyers > 0) {
                    mainFragment.publicList!![position].buyers = mainFragment.publicList!![position].buyers - 1
                }
            }
            mainFragment.publicAdapter!!.notifyItemChanged(position)
            // A null or empty beginDate skips the dialog.
            if (beginDate != null && beginDate.isNotEmpty()) {
                val toastFragment = PublicToastFragment().newInstance(beginDate)
                toastFragment.show(mainFragment.childFragmentManager, "PublicToastFragment")
            }
        } else {
            if (t != null && t.getMessage() != null) ToastUtil.showShort(mainFragment.activity, t.getMessage())
        }
    }

    /**
     * This class does nothing on failure.
     */
    override fun onFail(e: ApiException?) {}
}
