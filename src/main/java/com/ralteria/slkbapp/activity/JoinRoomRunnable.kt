/*
 * Joins the interactive class room with the fetched session and, on success, tears down the
 * live-watching screen and opens ClassRoomActivity. The join uses the observer's roomId and
 * userAcount plus the session id from sessionBean. Success records the mini-class visit, stops the
 * handler timing task and releases the player, surface and DWLive. It also cancels timers, the
 * popup and animations, launches the class room with teacher, title, period and sku extras, then
 * finishes the activity. Failure only closes the dialog and toasts the message.
 */
package com.ralteria.slkbapp.activity

import android.content.Intent
import com.bokecc.sskt.base.CCAtlasClient
import com.bokecc.sskt.base.bean.CCInteractBean
import com.bokecc.sskt.base.callback.CCAtlasCallBack
import com.ralteria.slkbapp.entitys.CcSessionBean

internal class JoinRoomRunnable(private val observer: LoginToCcRoomObserver,private val sessionBean: CcSessionBean) : Runnable {
    override fun run() {
        val ccClient = CCAtlasClient.getInstance()
        // If ccClient is null, nothing is joined and customeDialog stays open.
        ccClient?.join(
            observer.roomId,
            sessionBean.data.sessionid,
            observer.userAcount,
            "HB", false,
            object : CCAtlasCallBack<CCInteractBean> {
                override fun onSuccess(ccInteractBean: CCInteractBean?) {
                    if (observer.activity.isMiniClass) {
                        observer.activity.addUserMiniClazzRecord("2")
                    }
                    // The action log is written before duration is reset to 0. The runnable and
                    // messages 1, 2 and 3 are then removed so no timing tick fires after leaving.
                    if (observer.activity.runnable != null) { //停止计时任务
                        observer.activity.addUserCourseActionLog()
                        observer.activity.duration = 0
                        observer.activity.handler.removeCallbacks(observer.activity.runnable)
                        observer.activity.handler.removeMessages(1)
                        observer.activity.handler.removeMessages(2)
                        observer.activity.handler.removeMessages(3)
                    }
                    val dwLive =
                        observer.activity.dwLive
                    if (dwLive != null) {
                        // The player is paused, stopped if still playing, then released before the
                        // surface and DWLive are destroyed.
                        if (observer.activity.player != null) {
                            observer.activity.player!!.pause()
                            if (observer.activity.player!!.isPlaying) {
                                observer.activity.player!!.stop()
                            }
                            observer.activity.player!!.release()
                        }
                        if (observer.activity.mSurface != null) {
                            observer.activity.mSurface!!.release()
                        }
                        if (observer.activity.liveQaFragment != null) {
                            observer.activity.liveQaFragment = null
                        }
                        dwLive.onDestroy()
                    }
                    observer.activity.stopCmTimer()
                    observer.activity.cancel10sTimerTask()
                    if (observer.activity.exitPopWindow != null) {
                        observer.activity.exitPopWindow!!.dismiss()
                    }
                    if (observer.activity.animatorSet != null) {
                        observer.activity.animatorSet?.cancel()
                    }

                    // Every extra is read from the observer except skuId, which comes from the
                    // activity.
                    observer.activity.startActivity(
                        Intent(
                            observer.activity,
                            ClassRoomActivity::class.java
                        ).putExtra(
                            "teacherId",
                            observer.teacherId
                        ).putExtra(
                            "classTitle",
                            observer.classTitle
                        ).putExtra(
                            "lesperiodId",
                            observer.lesperiodId
                        ).putExtra("skuId", observer.activity.skuId)
                    )
                    if (observer.activity.customeDialog != null) {
                        observer.activity.customeDialog?.dismiss()
                    }
                    // The dialog is dismissed before finish so it closes along with the activity.
                    observer.activity.finish()
                }

                override fun onFailure(errCode: Int, errMsg: String?) {
                    if (observer.activity.customeDialog != null) {
                        observer.activity.customeDialog?.dismiss()
                    }
                    // A null error message shows no toast.
                    errMsg?.let {
                        observer.activity.toast(it)
                    }
                }
            })
    }

}
