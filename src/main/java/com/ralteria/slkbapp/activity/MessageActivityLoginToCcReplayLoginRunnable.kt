/*
 * Runs on the UI thread after a replay login succeeds. It opens RePlayActivity with the teacher,
 * relation, exam type, title and sku values read from the listener, then closes customeDialog if
 * one is set.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

internal class MessageActivityLoginToCcReplayLoginRunnable(private val listener: MessageActivityLoginToCcReplayListener) : Runnable {

    override fun run() {
        listener.activity.startActivity(
                Intent(listener.activity, RePlayActivity::class.java)
                        .putExtra("teacherId", listener.teacherId)
                        .putExtra("isPublicClass", listener.isPublic)
                        .putExtra("relationId", listener.relationId)
                        .putExtra("examType", listener.examType)
                        .putExtra("title", listener.title)
                        .putExtra("skuId", listener.skuId))
        // Dismissed after startActivity, the same order as the live-login path.
        val customeDialog = listener.activity.customeDialog
        customeDialog?.dismiss()
    }
}
