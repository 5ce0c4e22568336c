/*
 * Handles the result of a mini-class lookup for MainFragment. A missing, non-zero-code or empty
 * result only shows a toast. More than one entry opens the fragment's choice dialog, and exactly
 * one entry opens InterviewClassActivity with that entry's id, name and abstracts.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent

import com.ralteria.slkbapp.activity.InterviewClassActivity
import com.ralteria.slkbapp.entitys.MiniClassAlertBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class MiniClassObserver(private val fragment: MainFragment,context: Context?) : BaseObserver<MiniClassAlertBean?>(context) {
    override fun onSuccess(t: MiniClassAlertBean?) {
        if (fragment.activity == null) return
        // A non-zero code gets the same message as having no classes, so the user cannot tell the
        // two apart.
        if (t == null || t.code != 0 || t.data == null || t.data.isEmpty()) {
            ToastUtil.showShort(fragment.activity, "您暂无面试课，不需要预约哦~")
            return
        }
        // The choice dialog is posted with runOnUiThread, while the single-entry path calls
        // startActivity directly.
        if (t.data.size > 1) {
            //弹框让学生自己选择
            fragment.activity!!.runOnUiThread { fragment.showMiniAlert(t) }
        } else {
            // A null abstracts is sent as an empty string, so the content extra is never null.
            fragment.startActivity(Intent(fragment.activity, InterviewClassActivity::class.java)
                    .putExtra("skuId", t.data[0].skuId)
                    .putExtra("title", t.data[0].skuName)
                    .putExtra("content", if (t.data[0].abstracts != null) t.data[0].abstracts else ""))
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
