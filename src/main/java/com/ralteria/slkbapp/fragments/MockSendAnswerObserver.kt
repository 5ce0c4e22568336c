/*
 * Handles the server reply to saving one mock-exam answer and sets sentAnswer only when the code
 * is 0.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.entitys.RespStateBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 模考一道题的答案保存结果：保存成功后记下已发送的答案；finish 为 true 时随后关闭考试页。
 */
class MockSendAnswerObserver(
    private val fragment: MockExamFragment,
    private val answer: String,
    private val finish: Boolean,
    context: Context?
) : BaseObserver<RespStateBean>(context) {

    override fun onSuccess(t: RespStateBean?) {
        if (t != null && t.code == 0) {
            fragment.sentAnswer = answer
            // The page closes only after a successful save, so a failed or rejected save keeps it
            // open.
            if (finish) {
                fragment.activity?.finish()
            }
        }
    }

    /**
     * A failed request leaves sentAnswer unchanged.
     */
    override fun onFail(e: ApiException?) {
    }
}
