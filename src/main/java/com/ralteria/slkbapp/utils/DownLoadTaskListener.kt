package com.ralteria.slkbapp.utils

import android.content.Context
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.events.DownLoadProgressEvent
import com.ralteria.slkbapp.greenDao.DownLoadEntityDao
import org.greenrobot.eventbus.EventBus

/**
 * App-wide listener of Aria's download tasks: keeps the greenDAO DownLoadEntity rows of a task's
 * URL in step (state 0 waiting, 1 caching, 2 paused, 3 cached; bytes done and file size) and posts
 * a DownLoadProgressEvent for each row, which the download screens show. App registers it once.
 */
object DownLoadTaskListener : DownloadTaskListener {

    @JvmStatic
    fun register(context: Context) {
        Aria.init(context)
        Aria.download(this).register()
    }

    private fun update(task: DownloadTask?, state: Int) {
        if (task == null) return
        val session = App.getInstance().daoSession ?: return
        session.clear()
        val rows = session.downLoadEntityDao.queryBuilder()
                .where(DownLoadEntityDao.Properties.DownloadUrl.eq(task.key)).build().list()
        for (row in rows) {
            row.state = state
            if (task.fileSize > 0) row.fileSize = task.fileSize
            row.downLocation = if (state == 3) row.fileSize else task.currentProgress
            session.downLoadEntityDao.update(row)
            EventBus.getDefault().post(DownLoadProgressEvent(row))
        }
    }

    override fun onWait(task: DownloadTask?) = update(task, 0)
    override fun onPre(task: DownloadTask?) {}
    override fun onTaskPre(task: DownloadTask?) = update(task, 1)
    override fun onTaskResume(task: DownloadTask?) = update(task, 1)
    override fun onTaskStart(task: DownloadTask?) = update(task, 1)
    override fun onTaskStop(task: DownloadTask?) = update(task, 2)
    override fun onTaskCancel(task: DownloadTask?) {}
    override fun onTaskFail(task: DownloadTask?, e: Exception?) = update(task, 2)
    override fun onTaskComplete(task: DownloadTask?) = update(task, 3)
    override fun onTaskRunning(task: DownloadTask?) = update(task, 1)
    override fun onNoSupportBreakPoint(task: DownloadTask?) {}
}
