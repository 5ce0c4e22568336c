/*
 * Routes permission results: a grant posts RtcPermissionGrantedRunnable to the UI thread, and a
 * denial shows the tips dialog about camera and audio.
 */
package com.ralteria.slkbapp.activity

import com.ralteria.slkbapp.utils.MPermissionUtils

/**
 * @Description 连麦所需权限的监听
 */
class RtcPermissionListener(val activity: LiveActivity) : MPermissionUtils.OnPermissionListener {
    override fun onPermissionGranted() {
        activity.runOnUiThread(RtcPermissionGrantedRunnable(this))
    }

    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(activity, "开启相机、音频")
    }
}
