/*
 * A Runnable that builds an OSS client from temporary credentials on each run and uploads one file
 * synchronously. On success it posts a UI update that adds the object's URL to pictureList. On any
 * exception it posts a dismiss and a toast.
 */
package com.ralteria.slkbapp.fragments

import android.view.View

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.utils.CLog
import com.ralteria.slkbapp.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_mock_exam.*
import java.util.UUID

/**
 * 把一张作答照片传到 OSS（在 MockExamFragment 的上传线程里同步执行），成功后把图片地址加进这道题的图片列表；
 * 满三张时不能再加。
 */
class UploadPhotoTask(
    private val fragment: MockExamFragment,
    private val accessKeyId: String,
    private val accessKeySecret: String,
    private val securityToken: String,
    private val bucketName: String,
    private val filePath: String,
    private val endpoint: String?
) : Runnable {

    override fun run() {
        // A detached fragment ends the run before anything is uploaded.
        val activity = fragment.activity ?: return
        val conf = ClientConfiguration()
        // Connection and socket timeouts are both 60 seconds, and a failing request is retried at
        // most twice.
        conf.connectionTimeout = 60 * 1000
        conf.socketTimeout = 60 * 1000
        conf.maxErrorRetry = 2
        // A null endpoint falls back to a fixed default endpoint.
        val oss = OSSClient(activity.applicationContext, endpoint ?: "https://oss-cn-beijing.aliyuncs.com",
                OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken), conf)
        // The random UUID folder keeps two uploads with the same file name apart. For example,
        // "/a/b.jpg" becomes "android/mock/<uuid>/b.jpg". A path without a slash gives index 0 and
        // keeps the whole path.
        val key = "android/mock/" + UUID.randomUUID().toString() + "/" + filePath.substring(filePath.lastIndexOf("/") + 1)
        try {
            oss.putObject(PutObjectRequest(bucketName, key, filePath))
            val url = oss.presignPublicObjectURL(bucketName, key)
            activity.runOnUiThread {
                fragment.customeDialog?.dismiss()
                // The dialog is dismissed before this check, so it closes even when the view is
                // gone.
                if (fragment.view == null) return@runOnUiThread
                fragment.pictureList.add(url)
                fragment.pictureAdapter?.refresh(fragment.pictureList)
                // Both camera buttons hide after the first photo, and both add buttons hide once
                // three photos are in the list.
                fragment.cameraIv.visibility = View.GONE
                fragment.cameraBottomIv.visibility = View.GONE
                if (fragment.pictureList.size >= 3) {
                    fragment.addIv.visibility = View.GONE
                    fragment.addBottomIv.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            // Failures in both the upload and the URL step end here.
            CLog.e("UploadPhotoTask", e.toString())
            activity.runOnUiThread {
                fragment.customeDialog?.dismiss()
                ToastUtil.showShort(activity, "上传图片失败")
            }
        }
    }
}
