/*
 * Turns a kick-out code into the activity's exit popup.
 */
package com.ralteria.slkbapp.activity

internal class KickOutRunnable(private val listener: LiveActivityDwLiveListener, private val code: Int) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        // Codes 10 and 20 show the same message with the flag true; any other code does nothing.
        if (code == 10) {
            listener.activity.showExitPop("您的账号已在其它地方进行看课操作，如非本人操作请及时更换密码～", true)
        } else if (code == 20) {
            listener.activity.showExitPop("您的账号已在其它地方进行看课操作，如非本人操作请及时更换密码～", true)
        }
    }
}
