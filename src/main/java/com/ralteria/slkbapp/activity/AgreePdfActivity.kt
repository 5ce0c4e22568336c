package com.ralteria.slkbapp.activity

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.AgreePdfEvent
import com.ralteria.slkbapp.utils.ToolUtils
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 购课协议（路由 /app/home/AgreePdfActivity，参数 url_path 协议文件地址、title 标题、isFirst 是否第一次
 * 阅读）：显示协议，“同意”或“不同意”以 AgreePdfEvent 告诉提交订单页（同意后 isFirst 为 false）。
 */
class AgreePdfActivity : BaseActivity() {

    private var isFirst = true
    private var url = ""

    override fun getContentView(): Int {
        return R.layout.activity_agree_pdf
    }

    override fun initView() {
        setTitle(intent.getStringExtra("title") ?: "购课协议")
        isVisibleBack(true)
        // the pdf.js viewer page needs scripts and file access, as in PdfActivity
        findViewById<WebView>(R.id.pdfWeb).settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = false
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.agreeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.disagreeTv).setOnClickListener(this)
    }

    override fun initData() {
        isFirst = intent.getBooleanExtra("isFirst", true)
        // A WebView can't show a PDF: as PdfActivity does, Aria downloads it and taskComplete opens
        // the file in the pdf.js viewer.
        url = intent.getStringExtra("url_path") ?: ""
        Aria.download(this).register()
        Aria.download(this).load(url)
            .setFilePath(File(ToolUtils.getDir(this), System.currentTimeMillis().toString() + ".pdf").absolutePath)
            .create()
    }

    // Called by the download listener proxy once a download has finished
    fun taskComplete(task: DownloadTask) {
        if (url == task.key) {
            runOnUiThread {
                findViewById<WebView>(R.id.pdfWeb).loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + task.filePath)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.agreeTv -> {
                EventBus.getDefault().post(AgreePdfEvent(true, false))
                finish()
            }
            R.id.disagreeTv -> {
                EventBus.getDefault().post(AgreePdfEvent(false, isFirst))
                finish()
            }
        }
    }
}
