/*
 * Result callback for cancelling a link. Success toasts a fixed confirmation and failure toasts
 * the returned message, both on the UI thread. A null failure message shows nothing.
 */
package com.ralteria.slkbapp.activity

import com.example.ccbarleylibrary.CCBarLeyCallBack

class OnClickUnlinkCallBack (private val activity: ClassRoomActivity):CCBarLeyCallBack<Void>  {
    override fun onSuccess(p0: Void?) {
        activity.runOnUiThread {
            activity.toast("已取消连麦")
        }
    }

    override fun onFailure(msg: String?) {
        activity.runOnUiThread {
            msg?.run {
                activity.toast(msg)
            }
        }
    }

}
