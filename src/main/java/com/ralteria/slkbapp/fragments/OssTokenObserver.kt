/*
 * Turns the upload-credential response into a call to uploadPhoto or an error toast, and both
 * error paths dismiss the fragment's progress dialog.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import com.ralteria.slkbapp.entitys.RespOssTokenBean
import com.ralteria.slkbapp.utils.ToastUtil
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * 模考拍照作答的上传凭证：拿到临时密钥、bucket 和上传地址后交给 MockExamFragment.uploadPhoto 上传 filePath。
 */
class OssTokenObserver(private val fragment: MockExamFragment, private val filePath: String, context: Context?) :
    BaseObserver<RespOssTokenBean>(context) {

    override fun onSuccess(t: RespOssTokenBean?) {
        // The response needs code 0 and non-null data, and its fields go to uploadPhoto in the
        // order that method takes them.
        if (t != null && t.code == 0 && t.data != null) {
            fragment.uploadPhoto(filePath, t.data.accessKeyId, t.data.accessKeySecret, t.data.securityToken, t.data.bucketName, t.data.endpoint)
        } else {
            fragment.customeDialog?.dismiss()
            fragment.activity?.let { ToastUtil.showShort(it, "获取上传信息失败") }
        }
    }

    /**
     * A failed request gets the same cleanup as a rejected one, so the dialog is not left showing.
     */
    override fun onFail(e: ApiException?) {
        fragment.customeDialog?.dismiss()
        fragment.activity?.let { ToastUtil.showShort(it, "获取上传信息失败") }
    }
}
