/*
 * Opens RePlayActivity after a successful replay login, copying the listener's stored values into
 * extras and always setting isPublicClass to true, then closes the loading dialog.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent
import com.ralteria.slkbapp.activity.RePlayActivity

internal class CourseFragmentLoginToCcReplayOnLogin(private val listener: CourseFragmentLoginToCcReplayListener) : Runnable{
    override fun run() {
        listener.courseFragment.startActivity(Intent(listener.courseFragment.activity, RePlayActivity::class.java)
                .putExtra("teacherId",listener.teacherId)
                .putExtra("isPublicClass",true)
                .putExtra("relationId",listener.relationId)
                .putExtra("title",listener.title)
                .putExtra("examType",listener.examType)
                .putExtra("skuId",listener.skuId))
        // Dismissed after startActivity so the dialog stays up until the replay screen has been
        // requested.
        listener.courseFragment.customeDialog?.dismiss()
    }

}
