/*
 * Saves the share QR image to the device when it is long-pressed. It first requests storage read
 * and write permission with request code 12. Once permission is granted, Glide loads the image at
 * url as a full-size bitmap. The bitmap is inserted into MediaStore images, a media-scan broadcast
 * is sent for the url, and a toast is shown. If permission is denied, a tips dialog is shown
 * instead.
 */
package com.ralteria.slkbapp.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.MPermissionUtils

class QrLongClickListener(val activity: MyClassDetailActivity, val url: String?) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // Only the liveShareQr view starts the save; a long press on any other view does nothing.
        if (view.id == R.id.liveShareQr) {
            MPermissionUtils.requestPermissionsResult(activity, 12, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() {
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            // SIZE_ORIGINAL asks Glide not to downscale, so the stored image keeps
                            // the source's pixel size.
                            val target = object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // The title is the text after the last slash: for "a/b/qr.png"
                                    // the slash is at index 3, so the title is "qr.png". A url
                                    // with no slash gives -1 + 1 = 0, so the whole url becomes the
                                    // title.
                                    MediaStore.Images.Media.insertImage(activity.contentResolver, resource, url!!.substring(url.lastIndexOf("/") + 1, url.length), null)
                                    activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)))
                                    activity.toast("保存成功")
                                }
                            }
                            // Glide loads the image asynchronously and delivers it to the target
                            // on the main thread. If the load fails, this target does not override
                            // the failure callback, so nothing is saved and no toast appears.
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(url)
                                    .into(target)
                        }

                    })
                }

                override fun onPermissionDenied() {
                    MPermissionUtils.showTipsDialog(activity, "开启读写手机存储")
                }
            })
        }
        // Returning true consumes every long press this listener receives, including the ones it
        // ignores, so no click follows them.
        return true
    }

}
