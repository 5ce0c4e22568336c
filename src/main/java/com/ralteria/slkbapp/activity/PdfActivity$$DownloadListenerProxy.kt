/*
 * Forwards Aria download-complete events to a PdfActivity; setListener must run first to store the
 * activity, then each completed task goes to its taskComplete.
 */
package com.ralteria.slkbapp.activity

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `PdfActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
      private lateinit var obj : PdfActivity
      override fun setListener(listener: Any) {
        this.obj = listener as PdfActivity
      }
  
      override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
      }
  
}
