/*
 * Receives the outcome of the asynchronous OSS put on an SDK thread and moves all view work to the
 * UI thread. Success closes the progress dialog, stores the object's public URL in the activity's
 * refundImg, shows it rounded in ivAdd and reveals ivDelete. Failure closes the dialog, shows a
 * toast and logs any service error details.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.ImageView
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.CLog
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

internal class UploadPhotoTaskCallback(private val runnable: UploadPhotoRunnable,private val oss: OSSClient) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        runnable.activity.runOnUiThread {
            runnable.activity.customeDialog?.dismiss()
            // The key must match the one built in UploadPhotoRunnable, or the URL points to a
            // different object.
            runnable.activity.refundImg = (oss.presignPublicObjectURL(runnable.bucketName, "android/refund/${runnable.filePath.substring(runnable.filePath.lastIndexOf("/") + 1)}"))
            // This reads the URL back from refundImg, so it must be set first.
            GlideImageLoader().displayRoundedCornersTransformation(runnable.activity,runnable.activity.findViewById<ImageView>(R.id.ivAdd),runnable.activity.refundImg,3f, RoundedCornersTransformation.CornerType.ALL)
            val ivDelete=runnable.activity.findViewById<ImageView>(R.id.ivDelete)
            ivDelete.visibility=View.VISIBLE
        }
    }

    override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
        // 请求异常
        clientExcepion?.printStackTrace()
        runnable.activity.runOnUiThread{
            runnable.activity.customeDialog?.dismiss()
            runnable.activity.toast("上传图片失败")
        }
        // Service details exist only when OSS answered with an error; a client-side failure only
        // prints its stack trace above. This logging runs on the callback thread, not the UI
        // thread.
        if (serviceException != null) {
            // 服务异常
            CLog.e("ErrorCode", serviceException.errorCode)
            CLog.e("RequestId", serviceException.requestId)
            CLog.e("HostId", serviceException.hostId)
            CLog.e("RawMessage", serviceException.rawMessage)
        }
    }

}
