/*
 * Handles the response to a collect or uncollect request. On code 0 it sets the activity's
 * `collectStatus` from `praise` and shows a matching toast. The popup window is dismissed whether
 * the call succeeds, fails or returns another code.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.entitys.RespBaseInfo
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class TakingExamActivityCollectObserver(private val activity: TakingExamActivity,
                                        private val praise: String, context: Context) : BaseObserver<RespBaseInfo>(context) {
    override fun onFail(e: ApiException?) {
        activity.mPopupWindow?.dismiss()
    }

    override fun onSuccess(t: RespBaseInfo?) {
        if (t != null && t.code == 0) {
            // `praise` "1" gives status 1 and "已收藏"; any other value gives 0 and "已取消收藏".
            activity.collectStatus = if ("1" == praise) 1 else 0
            if (activity.collectStatus == 0) {
                activity.toast("已取消收藏")
            } else {
                activity.toast("已收藏")
            }
        }
        activity.mPopupWindow?.dismiss()
    }
}
