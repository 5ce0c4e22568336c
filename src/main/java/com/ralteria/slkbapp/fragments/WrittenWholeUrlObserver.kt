/*
 * Builds a full web address by appending the response's data to ConstantUtils.OFFICE_TWO, then
 * opens it in WebsActivity with the given title.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent

import vellador.zhixing.com.vellador.utils.ConstantUtils

import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * Description:
 * 获取完整链接并打开网页
 */
class WrittenWholeUrlObserver constructor(private val fragment: ClassDetailWrittenFragment,
                                   private val title: String?, context: Context?) : BaseObserver<RespQrCodeBean?>(context) {
    override fun onSuccess(t: RespQrCodeBean?) {
        // Only code 0 with data present opens a page. Any other response, and any failure
        // (onFail), leaves the user on the current screen with no message.
        if (t != null && t.code == 0 && t.data != null) {
            fragment.startActivity(Intent(fragment.activity, WebsActivity::class.java)
                    .putExtra("webUrl", ConstantUtils.OFFICE_TWO + t.data).putExtra("title", title))
        }
    }

    override fun onFail(e: ApiException) {}
}
