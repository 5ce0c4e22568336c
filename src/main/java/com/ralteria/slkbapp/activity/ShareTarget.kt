/*
 * Receives the loaded share thumbnail from Glide and opens the share popup. The bitmap becomes a
 * UMImage and is set as the thumbnail of the UMWeb in the shared holder, which ShareClickListener
 * reads when WeChat is tapped.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Bitmap
import android.view.Gravity
import android.widget.LinearLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlin.jvm.internal.Ref

class ShareTarget(val activity: RePlayRecordingActivity,
    val umImage: Ref.ObjectRef<UMImage>,
    val web: Ref.ObjectRef<UMWeb>,
    width: Int,
    height: Int) : SimpleTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

        umImage.element = UMImage(activity, ToolUtils.bitmap2Bytes(resource, 32))
        web.element.setThumb(umImage.element)

        // If the popup is already showing, only the thumbnail is refreshed and no second window is
        // created.
        if (activity.popWindow != null && activity.popWindow!!.isShowing) {
            return
        }

        activity.popWindow = ChooseShareWindow(activity, ShareClickListener(this))

        // The popup is centered on the root layout and lifted by the navigation bar height.
        activity.popWindow?.showAtLocation(activity.findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0,
                -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }
}
