/*
 * Handles the reply to a usable-value request for an OrderDetailActivity. When the reply has code
 * 0, a non-empty data list and the activity already holds a productBean, it appends the data to
 * productUsedList, rebuilds dataSet with SkuFilterUtil.parseData, then calls
 * SkuFilterUtil.initData with the stored keyValJson.
 */
package com.ralteria.slkbapp.activity

import android.content.Context

import com.ralteria.slkbapp.entitys.RespProductUseBean
import com.ralteria.slkbapp.utils.SkuFilterUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class AbleValSetObserver(private val activity: OrderDetailActivity,
                         private val keyValJson: String,
                         context: Context) : BaseObserver<RespProductUseBean>(context) {
    /**
     * Errors are dropped silently, so the activity's list and dataSet stay as they were.
     */
    override fun onFail(e: ApiException) {}

    override fun onSuccess(t: RespProductUseBean?) {
        if (t != null && t.code == 0 && t.data != null && t.data.isNotEmpty() && activity.productBean != null) {
            activity.productUsedList.addAll(t.data)
            activity.dataSet = SkuFilterUtil.parseData(t.data, activity.productBean!!)
            SkuFilterUtil.initData(activity.productBean!!, keyValJson)
        }
    }
}
