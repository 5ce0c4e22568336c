package com.ralteria.slkbapp.activity

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.events.AgreePdfEvent
import org.greenrobot.eventbus.EventBus

/**
 * 购课协议（路由 /app/home/AgreePdfActivity，参数 url_path 协议文件地址、title 标题、isFirst 是否第一次
 * 阅读）：显示协议，“同意”或“不同意”以 AgreePdfEvent 告诉提交订单页（同意后 isFirst 为 false）。
 */
class AgreePdfActivity : BaseActivity() {

    private var isFirst = true

    override fun getContentView(): Int {
        return R.layout.activity_agree_pdf
    }

    override fun initView() {
        setTitle(intent.getStringExtra("title") ?: "购课协议")
        isVisibleBack(true)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.agreeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.disagreeTv).setOnClickListener(this)
    }

    override fun initData() {
        isFirst = intent.getBooleanExtra("isFirst", true)
        findViewById<WebView>(R.id.pdfWeb).loadUrl(intent.getStringExtra("url_path") ?: "")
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
