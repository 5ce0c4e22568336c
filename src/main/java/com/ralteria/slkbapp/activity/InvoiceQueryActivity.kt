/*
 * Shows an electronic-invoice link passed as the pdfLink extra. openTv opens it in PdfActivity
 * with the electronic-invoice title, and copyTv copies the same text through ToolUtils.copy. A
 * missing extra becomes an empty string, which both buttons then use.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import android.view.View

import com.ralteria.slkbapp.R

import kotlinx.android.synthetic.main.activity_invoice_pdf.*

/**
 * 查看电子发票：发票文件地址（pdfLink），“查看”在文档页中打开，“复制链接”复制地址。
 */
class InvoiceQueryActivity : BaseActivity() {

    private var pdfLink = ""

    override fun getContentView(): Int {
        return R.layout.activity_invoice_pdf
    }

    override fun initView() {
        setTitle("电子发票")
        isVisibleBack(true, 0)
        pdfLink = intent.getStringExtra("pdfLink") ?: ""
    }

    override fun initListener() {
        openTv.setOnClickListener(this)
        copyTv.setOnClickListener(this)
    }

    override fun initData() {
        linkTv.text = pdfLink
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // PdfActivity receives the link under the url_path key.
            R.id.openTv -> startActivity(Intent(this, PdfActivity::class.java).putExtra("url_path", pdfLink).putExtra("title", "电子发票"))
            R.id.copyTv -> {
                com.ralteria.slkbapp.utils.ToolUtils.copy(pdfLink, this)
                toast("已复制")
            }
        }
    }
}
