/*
 * Dismisses the classroom's invite dialog if it exists and is showing; otherwise running it does
 * nothing.
 */
package com.ralteria.slkbapp.activity

class ClassRoomActivityInviteCancelRunnable(private val activity: ClassRoomActivity) :
    Runnable {
    override fun run() {
        if (activity.inviteDialogFragment != null && activity.inviteDialogFragment!!
                .isVisible
        ) {
            activity.inviteDialogFragment!!.dismiss()
        }
    }
}
