/*
 * Configures an OSS client from temporary STS credentials and starts an asynchronous put of a
 * local file, handing the result to UploadPhotoTaskCallback together with this runnable and the
 * client.
 */
package com.ralteria.slkbapp.activity

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest

internal class UploadPhotoRunnable(internal val activity: RefundSubmitActivity, private val accessKeyId:String, private val accessKeySecret:String,
                                   private val securityToken:String, internal val bucketName:String, internal val filePath:String,
                                   private val tokenEndpoint:String?) : Runnable{


    /**
     * The object key is the text after the last slash of filePath, so /sdcard/a/b.jpg gives
     * android/refund/b.jpg; with no slash the whole path is used. The callback rebuilds this key
     * the same way.
     */
    override fun run() {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 60 * 1000 // 连接超时
        conf.socketTimeout = 60 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        OSSLog.enableLog()
        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId,accessKeySecret,securityToken)
        // The token's endpoint is used when present; the fixed endpoint applies only when it is
        // null.
        val endpoint = tokenEndpoint ?: "https://oss-cn-beijing.aliyuncs.com"
        val oss = OSSClient(activity.applicationContext, endpoint, credentialProvider, conf)
        // 构造上传请求
        val put = PutObjectRequest(bucketName, "android/refund/${filePath.substring(filePath.lastIndexOf("/") + 1)}", filePath)
// 异步上传
        oss.asyncPutObject(put, UploadPhotoTaskCallback(this,oss))
    }
}
