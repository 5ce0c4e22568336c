/*
 * Receives the live-room login result for MainFragment and reacts on the UI thread of its
 * activity. On success it opens LiveActivity with the room and course values given at
 * construction, then dismisses the fragment's progress dialog. On failure it dismisses that dialog
 * and shows the error as a toast. Both callbacks return at once when the fragment has no activity.
 */
package com.ralteria.slkbapp.fragments

import android.content.Intent

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.ralteria.slkbapp.App
import com.ralteria.slkbapp.activity.LiveActivity
import com.ralteria.slkbapp.utils.ToastUtil

/**
 * Each value goes into the LiveActivity intent unchanged, and any of the String ones may be null.
 */
class CcLiveLoginListener(
        private val fragment: MainFragment, private val teacherId: String?
        , //roomId 房间号
        private val roomId: String?, // 用户id  或者userId
        private val userId: String?, private val lesperiodId: String? // 课时id
        , private val isMiniClass: Boolean, private val isPublic: Boolean, private val skuId: String?
) : DWLiveLoginListener {
    /**
     * templateInfo, viewer, roomInfo and publishInfo are not used, so only the constructor values
     * reach the new screen.
     */
    override fun onLogin(templateInfo: TemplateInfo, viewer: Viewer, roomInfo: RoomInfo, publishInfo: PublishInfo) {
        if (fragment.activity == null) return
        fragment.activity!!.runOnUiThread(Runnable {
        // The activity is checked again here because the fragment may lose it between posting and
        // running this block.
        if (fragment.activity == null) return@Runnable
        fragment.startActivity(Intent(fragment.activity, LiveActivity::class.java)
                .putExtra("teacherId", teacherId)//老师id
                .putExtra("roomId", roomId)
                .putExtra("userId", userId)
                .putExtra("lesperiodId", lesperiodId)
                .putExtra("isMiniClass", isMiniClass)
                .putExtra("isPublicClass", isPublic)
                .putExtra("skuId", skuId))
        // The dialog is dismissed only after startActivity, so it stays up until the live screen
        // has been requested.
        if (fragment.customeDialog != null) {
            fragment.customeDialog?.dismiss()
        }
        })
    }

    override fun onException(e: DWLiveException) {
        if (fragment.activity == null) return

        fragment.activity!!.runOnUiThread(Runnable {
            if (fragment.customeDialog != null) {
                fragment.customeDialog?.dismiss()
            }
            // The App instance is used as context, so the toast does not depend on the fragment's
            // activity.
            ToastUtil.showShort(App.instance, e.localizedMessage)
        })
    }
}
