/*
 * Handles the reply that carries upload credentials for one picked file. On success it passes the
 * credentials, bucket and endpoint to the activity's uploadPhoto, together with the file path held
 * since construction. Otherwise it shows an error and closes the activity's progress dialog.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import com.ralteria.slkbapp.entitys.RespOssTokenBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class RefundSubmitActivityOssTokenObserver(private val activity: RefundSubmitActivity, private val filePath:String,context: Context) : BaseObserver<RespOssTokenBean>(context) {

    override fun onSuccess(t: RespOssTokenBean?) {
        t?.let {
            // Only code 0 starts the upload. A null response or any other code shows a message
            // and closes the progress dialog.
            if(it.code==0)
            {
                val accessKeyId = it.data.accessKeyId
                val accessKeySecret = it.data.accessKeySecret
                val securityToken = it.data.securityToken
                val bucketName = it.data.bucketName
                // Returning here skips the failure handling below, which a null body or any
                // non-zero code falls through to.
                activity.uploadPhoto(filePath,accessKeyId,accessKeySecret,securityToken,bucketName,it.data.endpoint)
                return
            }
        }
        activity.toast("获取上传信息失败")
        activity.customeDialog?.dismiss()

    }

    override fun onFail(e: ApiException?) {
        activity.toast("获取上传信息失败")
        activity.customeDialog?.dismiss()
    }

}
