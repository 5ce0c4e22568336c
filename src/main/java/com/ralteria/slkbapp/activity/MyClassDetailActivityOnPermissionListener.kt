/*
 * Reacts to the storage permission request for the class detail screen. When permission is
 * granted, it opens the course download chooser with the activity's skuId and title. When it is
 * denied, it shows the tips dialog.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

import com.ralteria.slkbapp.utils.MPermissionUtils

class MyClassDetailActivityOnPermissionListener(val activity: MyClassDetailActivity) : MPermissionUtils.OnPermissionListener {
    override fun onPermissionGranted() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                //下载资料
                activity.startActivity(Intent(activity, ChooseCourseDownLoadActivity::class.java)
                        .putExtra("skuId", activity.skuId)
                        .putExtra("title", activity.titleStr)
                        .putExtra("headerImg", activity.titleStr)
                )
            }
        })
    }

    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(activity, "开启读写手机存储")
    }
}
