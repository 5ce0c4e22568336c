/*
 * Opens RePlayActivity with the listener's teacher, relation, exam type, title and sku values as
 * extras, then dismisses the activity's dialog.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent

class ReplayLoginRunnable(private val listener: TodayCourseReplayLoginListener) :Runnable
{
    override fun run() {
        // Each extra is read from the listener at run time, not when this Runnable is built.
        listener.activity.startActivity(Intent(listener.activity, RePlayActivity::class.java)
            .putExtra("teacherId", listener.teacherId)
            .putExtra("relationId", listener.relationId)
            .putExtra("examType", listener.examType)
            .putExtra("title", listener.title)
            .putExtra("skuId", listener.skuId))
        listener.activity.customeDialog?.dismiss()
    }
}
