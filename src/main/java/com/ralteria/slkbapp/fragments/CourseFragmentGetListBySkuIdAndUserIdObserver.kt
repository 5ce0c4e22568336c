/*
 * Decides what a tap on one row of the fragment's list leads to, based on a course lookup
 * response. Only a response with code 0 and a non-null first data item is acted on; other
 * responses and failures do nothing. The title, skuId and spuType sent to the detail screen come
 * from the row at position, not from the response.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent
import com.ralteria.slkbapp.activity.MyClassDetailActivity
import com.ralteria.slkbapp.entitys.ExpiryCourseBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class CourseFragmentGetListBySkuIdAndUserIdObserver(private val courseFragment: CourseFragment, private val position: Int, private val goToDetail: Boolean, context: Context?) : BaseObserver<ExpiryCourseBean?>(context) {
    override fun onSuccess(t: ExpiryCourseBean?) {
        if (t?.code == 0 && t.data!= null &&t.data.isNotEmpty() && t.data[0] != null) {
            val data = t.data[0]
            // An orderModel of 3 leads to the payment popup for that row; any other value opens
            // the detail screen or shows the expiry toast.
            if (data.orderModel != 3) {
                // goToDetail chooses between opening class detail and only telling the user the
                // class has expired.
                if (goToDetail) {
                    courseFragment.activity?.let {
                        courseFragment.startActivity(Intent(it, MyClassDetailActivity::class.java)
                                .putExtra("title", courseFragment.list!![position].skuName)
                                .putExtra("skuId", courseFragment.list!![position].id)
                                .putExtra("spuType", courseFragment.list!![position].spuType.toString())
                                .putExtra("expiryDate", true)
                        )
                    }
                } else {
                    ToastUtil.showShort(courseFragment.activity!!,"班级已过期，有问题请联系管理员哟~")
                }
            } else {
                courseFragment.showPayAlertPop(courseFragment.list!![position].skuName,courseFragment.list!![position].id)
            }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
