/*
 * setListener must run before onTaskComplete: obj is lateinit, so reading it earlier throws, and a
 * listener that is not an AgreePdfActivity fails the cast.
 */
package com.ralteria.slkbapp.activity

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Forwards Aria's task-complete event to AgreePdfActivity.taskComplete, as
 * PdfActivity$$DownloadListenerProxy does for PdfActivity.
 */
class `AgreePdfActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
      private lateinit var obj : AgreePdfActivity
      override fun setListener(listener: Any) {
        this.obj = listener as AgreePdfActivity
      }

      override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
      }

}
