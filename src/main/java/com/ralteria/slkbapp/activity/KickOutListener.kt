/*
 * Shows the activity's exit popup on the UI thread when the user is forced out of the room or
 * kicked from it, each case with its own message.
 */
package com.ralteria.slkbapp.activity

import com.example.ccbarleylibrary.CCBarLeyManager

class KickOutListener(private val activity: ClassRoomActivity) : CCBarLeyManager.OnKickOutListener {

    override fun onForceOut() {
        activity.runOnUiThread {
            activity.showExitPop("您已被挤出直播间", true)
        }
    }

    override fun onKickOut() {
        activity.runOnUiThread {
            activity.showExitPop("您已被踢出直播间", true)
        }
    }
}
