/*
 * Handles the two buttons of the teacher-invite dialog: the left one refuses the invite and the
 * right one accepts it through the activity's manager. Each callback result is moved to the UI
 * thread, where it either shows an error toast or reveals the RTC layout.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.LinearLayout
import com.example.ccbarleylibrary.CCBarLeyCallBack
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.fragments.dialog.OnDialogClickListener

class ClassRoomActivityInviteDialogClickListener(private val activity: ClassRoomActivity) :
    OnDialogClickListener {
    override fun onLeftClickListener() {
        if (activity.mCCBarLeyManager != null) {
            activity.mCCBarLeyManager!!.refuseTeacherInvite(object : CCBarLeyCallBack<Void?> {
                override fun onSuccess(aVoid: Void?) {}
                override fun onFailure(err: String?) {
                    activity.runOnUiThread {
                        if (err != null) {
                            activity.toast(err)
                        }
                    }
                }
            })
        }
        // The dialog closes at once, before the refuse request answers, and even when there is no
        // manager, so inviteDialogFragment must be non-null here.
        activity.inviteDialogFragment!!.dismiss()
    }

    override fun onRightClickListener() {
        if (activity.mCCBarLeyManager != null) {
            activity.mCCBarLeyManager!!.acceptTeacherInvite(object : CCBarLeyCallBack<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    activity.runOnUiThread {
                        // The RTC row becomes visible only after accepting succeeds.
                        activity!!.findViewById<LinearLayout>(R.id.rtcLl).setVisibility(View.VISIBLE)
                    }
                }

                override fun onFailure(err: String?) {
                    activity.runOnUiThread {
                        if (err != null) {
                            activity.toast(err)
                        }
                    }
                }
            })
        }
        activity.inviteDialogFragment!!.dismiss()
    }
}
