/*
 * Glide target that receives the bitmap loaded at w×h. It opens a `ChooseShareWindow` whose click
 * listener holds that bitmap, and stores the window on the activity so the share click listener
 * can dismiss it.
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

class TakingExamActivityShareTarget(val activity: TakingExamActivity, w: Int, h: Int) : SimpleTarget<Bitmap>(w, h) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // If a share popup is already showing, a second bitmap delivery does not stack another
        // one.
        if (activity.popWindow != null) {
            if (activity.popWindow!!.isShowing) {
                return
            }
        }
        activity.popWindow = ChooseShareWindow(activity, TakingExamActivityShareClickListener(this, resource))
        // Centres the popup over `ll_parent`, shifted up by the navigation bar height returned by
        // `ToolUtils`.
        activity.popWindow?.showAtLocation(activity.findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity))
    }
}
