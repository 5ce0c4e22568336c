package com.ralteria.slkbapp.activity

import android.view.View

import com.ralteria.slkbapp.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Handles taps in the share popup. Only the WeChat row shares, sending the UMWeb whose thumbnail
 * ShareTarget filled in, with the activity as callback. The WeChat row and both other rows then
 * close the popup, and any other view is ignored.
 */
class ShareClickListener(private val target: ShareTarget) : View.OnClickListener {

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_sendWxFriend -> {
                ShareAction(target.activity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(target.web.element).setCallback(target.activity).share()
                target.activity.popWindow?.dismiss()
            }
            R.id.ll_microblog ->
                target.activity.popWindow?.dismiss()
            R.id.ll_wxCircleFriends ->
                target.activity.popWindow?.dismiss()
            else -> {
            }
        }
    }
}
