/*
 * Shows a web page in a WebView under the app's title bar, taking both the title and the address
 * from the starting intent.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralteria.slkbapp.R
import kotlinx.android.synthetic.main.activity_webs.*

/**
 * 网页页面：标题栏显示传入的 title，网页加载传入的 webUrl（Intent 附加值，或路由
 * /app/home/WebsActivity 带的同名参数）。返回时先在网页内后退，退到第一页再关闭页面。
 */
@Route(path = "/app/home/WebsActivity")
class WebsActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_webs
    }

    override fun initView() {
        setTitle(intent.getStringExtra("title") ?: "")
        isVisibleBack(true)
        // Pages that rely on JavaScript or DOM storage need these two settings.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // 页面内的链接仍在本页打开
        webView.webViewClient = WebViewClient()
    }

    override fun initListener() {
    }

    override fun initData() {
        // Without webUrl nothing is loaded and the page stays blank.
        intent.getStringExtra("webUrl")?.let { webView.loadUrl(it) }
    }

    override fun onClick(v: View?) {
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
