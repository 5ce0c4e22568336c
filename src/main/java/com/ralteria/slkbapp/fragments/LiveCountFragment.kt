/*
 * A confirmation dialog. The left button only closes it. The right button closes it and then asks
 * the hosting LiveActivity for camera and microphone permissions with request code 11, passing the
 * outcome to RtcPermissionListener.
 */
package com.ralteria.slkbapp.fragments

import android.Manifest
import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.LiveActivity
import com.ralteria.slkbapp.activity.RtcPermissionListener
import com.ralteria.slkbapp.fragments.dialog.BaseDialogFragment
import com.ralteria.slkbapp.utils.MPermissionUtils

/**
 * 直播间“上麦”弹框：说明视频连麦，点“申请连麦”在有相机和麦克风权限后向老师申请
 * （RtcPermissionListener），点“取消”关闭。
 */
class LiveCountFragment : BaseDialogFragment() {

    override fun getContentView(): Int {
        return R.layout.dialog_live_count
    }

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.leftTv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rightTv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftTv -> dismiss()
            R.id.rightTv -> {
                // The activity is captured before dismiss because the permission request still
                // needs it afterwards. The cast throws if the host is not a LiveActivity.
                val liveActivity = activity as LiveActivity
                dismiss()
                MPermissionUtils.requestPermissionsResult(liveActivity, 11,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                        RtcPermissionListener(liveActivity))
            }
        }
    }
}
