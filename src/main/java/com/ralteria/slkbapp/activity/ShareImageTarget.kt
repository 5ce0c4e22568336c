/*
 * Glide calls onResourceReady once the bitmap has loaded at its original size. The target then
 * sets the web thumb and builds a ChooseShareWindow, which it stores on RePlayActivity.popWindow.
 * A tap on one of the four platform items starts a ShareAction with the activity as its callback
 * and then dismisses the window. Taps on any other id do nothing.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 回放页分享：缩略图载入后放进分享网页（thumb 为 null 时用载入的图新建），再打开分享面板。
 * 微信好友、朋友圈、QQ 和微博各自分享这个网页，结果回到回放页的 UMShareListener。面板已打开
 * 时只更新缩略图，不再开第二个。
 */
class ShareImageTarget(private val activity: RePlayActivity, private var thumb: UMImage?, private val web: UMWeb)
    : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // A supplied thumb is kept, and only a null one is replaced by the loaded bitmap. The
        // field then keeps that image for any later load.
        if (thumb == null) {
            thumb = UMImage(activity, resource)
        }
        web.setThumb(thumb)
        // If a window is already showing, only the thumb is updated, so a second load cannot open
        // a second popup.
        if (activity.popWindow != null && activity.popWindow!!.isShowing) {
            return
        }
        activity.popWindow = ChooseShareWindow(activity, View.OnClickListener { v ->
            val platform = when (v.id) {
                R.id.ll_sendWxFriend -> SHARE_MEDIA.WEIXIN
                R.id.ll_wxCircleFriends -> SHARE_MEDIA.WEIXIN_CIRCLE
                R.id.ll_QQFriend -> SHARE_MEDIA.QQ
                R.id.ll_microblog -> SHARE_MEDIA.SINA
                else -> null
            }
            // Taps on other views inside the window leave it open.
            if (platform != null) {
                ShareAction(activity).withMedia(web).setPlatform(platform).setCallback(activity).share()
                activity.popWindow?.dismiss()
            }
        })
        // The y offset is the negated value from getNavigationBarHeightIfRoom, which moves the
        // centred panel up by that amount.
        activity.popWindow?.showAtLocation(activity.findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0,
                -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }
}
