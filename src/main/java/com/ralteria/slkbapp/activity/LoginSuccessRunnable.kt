/*
 * After a successful replay login, opens RePlayActivity with the listener's values as extras,
 * closes the dialog and finishes the current activity. It does none of this if the activity is
 * already finishing.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

class LoginSuccessRunnable(private val listener: LoginListener) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) return

        listener.activity.startActivity(Intent(listener.activity, RePlayActivity::class.java).putExtra("teacherId", listener.teacherId).putExtra("relationId", listener.relationId).putExtra("title", listener.title).putExtra("examType", listener.examType).putExtra("skuId", listener.skuId))

        listener.activity.customeDialog?.dismiss()

        listener.activity.finishActivity()
    }
}
