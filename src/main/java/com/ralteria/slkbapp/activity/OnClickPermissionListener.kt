/*
 * Runs once camera and microphone permission is settled. When permission is granted and no link is
 * active, it sends a hand-raise request and shows the rtc panel. When it is denied, it shows a
 * tips dialog naming the two permissions.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.LinearLayout
import com.example.ccbarleylibrary.CCBarLeyCallBack
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.MPermissionUtils

class OnClickPermissionListener(private val activity: ClassRoomActivity) :
    MPermissionUtils.OnPermissionListener {
    override fun onPermissionGranted() {
        activity.runOnUiThread {
            // Nothing happens while a link is active or while rtcLl is already visible, so
            // repeated grants do not send a second hand-raise.
            if(!activity.isRtcing){
                if(activity.findViewById<LinearLayout>(R.id.rtcLl).visibility == View.GONE){
                    // If mCCBarLeyManager is null no request is sent, yet the panel below still
                    // becomes visible.
                    activity.mCCBarLeyManager?.handsup(object :
                        CCBarLeyCallBack<Void?> {
                        override fun onSuccess(p0: Void?) {
                            activity.runOnUiThread {
                            }
                        }
                        // A failure toasts the returned message, and a null message shows nothing.
                        override fun onFailure(msg: String?) {
                            activity.runOnUiThread {
                                msg?.run {
                                    activity.toast(msg)
                                }
                            }
                        }
                    })

                    // The panel is shown as soon as the request is sent, before its result
                    // arrives.
                    activity.findViewById<LinearLayout>(R.id.rtcLl).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onPermissionDenied() {
        MPermissionUtils.showTipsDialog(activity,"开启相机、麦克风")
    }

}
