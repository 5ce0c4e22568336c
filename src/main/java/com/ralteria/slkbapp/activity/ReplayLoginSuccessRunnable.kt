/*
 * After a successful replay login, records the lesson period for id and mockExamId. It then opens
 * RePlayActivity, flagged as a mock and carrying the listener's replay fields, and finally closes
 * the dialog.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

class ReplayLoginSuccessRunnable(val listener: ReplayLoginListener) : Runnable {
    override fun run() {
        listener.activity.submitUserLespriodRecord(listener.id, listener.mockExamId)
        listener.activity.startActivity(Intent(listener.activity, RePlayActivity::class.java)
                .putExtra("teacherId", listener.teacherId)
                .putExtra("isMock", true)
                .putExtra("relationId", listener.relationId)
                .putExtra("title", listener.title)
                .putExtra("examType", listener.examType))
        listener.activity.customeDialog?.dismiss()
    }

}
