/*
 * Logs an analytics event on click, then requests storage write and read permissions with request
 * code 11. The result goes to `TakingExamActivityPermissionListener`, which reaches the activity
 * through this listener's `activity` property.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.view.View
import com.ralteria.slkbapp.utils.MPermissionUtils
import com.umeng.analytics.MobclickAgent

class TakingExamActivityPopClickListener(val activity: TakingExamActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        MobclickAgent.onEvent(activity, "event102")
        MPermissionUtils.requestPermissionsResult(activity, 11, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                TakingExamActivityPermissionListener(this))
    }
}
