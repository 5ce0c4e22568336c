/*
 * Offers a temporary standby-slot dialog when a broadcast message carries a marker substring; all
 * other broadcasts are ignored.
 */
package com.ralteria.slkbapp.activity

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.fragments.dialog.BaseSureAndCancelTimerFragment
import com.ralteria.slkbapp.fragments.dialog.OnDialogClickListener

internal class BroadcastMsgRunnable(private val listener: LiveActivityDwLiveListener, private val msg: String?) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        // A null message, or one without the marker, leaves the activity unchanged.
        if ((msg != null) && (msg.contains("jskt_startQueuing"))) {
            // Returns while a previous dialog is still visible, so repeated broadcasts do not
            // stack dialogs.
            if (listener.activity.startQueuingDialogFragment != null) {
                if (listener.activity.startQueuingDialogFragment!!.isVisible) {
                    return
                }
            }
            listener.activity.startQueuingDialogFragment = BaseSureAndCancelTimerFragment().newInstance("是否临时补位作为互动者？", "注：本次互动不占用正常互动机会", "", "暂不参与",
                "参与补位", R.color.color_ff999999, R.color.color_ed470b, false, 10L, 0)
            // The dialog cannot be dismissed by back press or an outside tap, so the user must
            // pick one of the two buttons.
            listener.activity.startQueuingDialogFragment!!.isCancelable = false
            listener.activity.startQueuingDialogFragment!!.setDialogListener(object : OnDialogClickListener {
                override fun onLeftClickListener() {
                    listener.activity.startQueuingDialogFragment!!.dismiss()
                }

                // The right button only calls userRobWheat and does not dismiss the dialog here.
                override fun onRightClickListener() {
                    listener.activity.userRobWheat()
                }
            })
            listener.activity.startQueuingDialogFragment!!.show(listener.activity.supportFragmentManager, "startQueuing")
        }
    }
}
