/*
 * Glide target with a fixed requested size that opens the share popup once its bitmap is ready.
 * The popup is stored on the activity, so a later load sees it and is ignored while it is still
 * showing.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.popwindow.ChooseShareWindow

class ClassRoomActivityShowSharePopTarget constructor(activity: ClassRoomActivity, i: Int, i1: Int) : SimpleTarget<Bitmap>(i, i1) {
    private var activity: ClassRoomActivity = activity
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Returning early keeps a second share window from being stacked over one that is already
        // visible.
        if (activity.popWindow != null && activity.popWindow!!.isShowing) {
            return
        }
        // Each of the three share items only dismisses the window; clicks on any other view id are
        // ignored.
        activity.popWindow = ChooseShareWindow(activity, View.OnClickListener { p0 ->
                when(p0.id){
                    R.id.ll_microblog -> activity.popWindow?.dismiss()
                    R.id.ll_sendWxFriend -> activity.popWindow?.dismiss()
                    R.id.ll_wxCircleFriends -> activity.popWindow?.dismiss()
                    else -> {}
                }

        })
        // The window is centred over allLl and moved up by the navigation bar height that
        // ToolUtils reports.
        activity.popWindow?.showAtLocation(activity.findViewById<LinearLayout>(R.id.allLl), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity))

    }

}
