/*
 * Receives the storage permission result. If granted, it opens the share popup and then closes
 * `mPopupWindow`; if denied, it shows a tips dialog.
 */
package com.ralteria.slkbapp.activity

import com.ralteria.slkbapp.utils.MPermissionUtils

class TakingExamActivityPermissionListener(private val popClickListener: TakingExamActivityPopClickListener) :
        MPermissionUtils.OnPermissionListener {
    override fun onPermissionGranted() {
        popClickListener.activity.showSharePop()
        popClickListener.activity.mPopupWindow?.dismiss()
    }

    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(popClickListener.activity, "开启相机、获取手机信息、读写手机存储")
    }
}
