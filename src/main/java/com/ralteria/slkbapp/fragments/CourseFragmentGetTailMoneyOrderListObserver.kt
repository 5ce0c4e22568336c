/*
 * Handles the tail-money order list fetched for one skuid. Code 0 with exactly one order passes
 * that order and the skuid to courseFragment.orderDetail without touching the loading dialog, and
 * several orders open MyOrderListActivity. Every other outcome only dismisses the dialog,
 * including an empty or null list, a non-zero code and a failed call.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent
import com.ralteria.slkbapp.activity.MyOrderListActivity
import com.ralteria.slkbapp.entitys.PayOrderBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class CourseFragmentGetTailMoneyOrderListObserver(private val courseFragment: CourseFragment, private val skuid:String, context: Context?) : BaseObserver<PayOrderBean?>(context) {

    override fun onSuccess(t: PayOrderBean?) {
        if (t?.code == 0) {
            if (t.data != null && t.data.isNotEmpty()) {
                if (t.data.size == 1) {
                    courseFragment.orderDetail(t.data[0],skuid)
                } else {
                    courseFragment.startActivity(Intent(courseFragment.activity,MyOrderListActivity::class.java))
                    courseFragment.customeDialog?.dismiss()
                }
            }else{
                courseFragment.customeDialog?.dismiss()
            }
        } else {
            courseFragment.customeDialog?.dismiss()
        }
    }

    override fun onFail(e: ApiException?) {
        courseFragment.customeDialog?.dismiss()
    }
}
