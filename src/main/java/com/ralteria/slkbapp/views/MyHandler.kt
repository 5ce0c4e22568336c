/*
 * Runs messages and posted Runnables on the main looper only while the Activity is still reachable
 * and not finishing. Both pass through dispatchMessage, so the check covers both kinds, and
 * skipped ones are dropped silently.
 */
package com.ralteria.slkbapp.views

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * 主线程 Handler，只弱引用 Activity：Activity 被回收或正在结束后，已投递的消息和任务不再执行。
 */
class MyHandler(activity: Activity) : Handler(Looper.getMainLooper()) {
    private val activityRef = WeakReference(activity)

    override fun dispatchMessage(msg: Message) {
        val activity = activityRef.get()
        if (activity == null || activity.isFinishing) {
            return
        }
        super.dispatchMessage(msg)
    }
}
