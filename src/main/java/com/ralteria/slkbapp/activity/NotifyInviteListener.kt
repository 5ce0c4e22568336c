/*
 * Handles the teacher's request for the student to join the mic. It builds a confirm dialog,
 * stores it on the activity and shows it. A cancelled invite is handled by
 * ClassRoomActivityInviteCancelRunnable on the UI thread.
 */
package com.ralteria.slkbapp.activity

import com.example.ccbarleylibrary.CCBarLeyManager
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.fragments.dialog.BaseSureAndCancelFragment

class NotifyInviteListener(private val activity: ClassRoomActivity) : CCBarLeyManager.OnNotifyInviteListener {
    override fun onInvite() {
        activity.runOnUiThread {
            // The dialog asks whether to accept the teacher's mic invitation and has reject and
            // accept buttons.
            activity.inviteDialogFragment = BaseSureAndCancelFragment().newInstance(
                "老师正邀请你连麦",
                "",
                "", "拒绝", "接受",
                R.color.color_ff999999,
                R.color.color_ed470b, false
            )
            // Because the dialog cannot be cancelled, the student must answer through its buttons,
            // which ClassRoomActivityInviteDialogClickListener handles.
            activity.inviteDialogFragment!!.isCancelable = false
            activity.inviteDialogFragment!!.setDialogListener(ClassRoomActivityInviteDialogClickListener(activity))
            activity.inviteDialogFragment!!.show(activity.supportFragmentManager, "inviteRpc")
        }
    }

    override fun onCancel() {
        activity.runOnUiThread(ClassRoomActivityInviteCancelRunnable(activity))
    }

}
