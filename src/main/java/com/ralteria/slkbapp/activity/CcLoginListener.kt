/*
 * Each replay-login callback switches to the main thread before it touches RePlayActivity. A
 * successful login calls initPlayer. An exception closes customeDialog and shows a toast.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer

import com.ralteria.slkbapp.utils.ToastUtil

/**
 * 回放页切到下一节时的回放登录回调。登录成功就在本页重建播放器播下一节；失败收起等待框并提示。
 * 回调可能不在主线程，界面操作都切回主线程。
 */
class CcLoginListener(private val activity: RePlayActivity) : DWLiveReplayLoginListener() {

    override fun onLogin(templateInfo: TemplateInfo?, viewer: Viewer?) {
        activity.runOnUiThread {
            // A login that finishes after the page has started closing must not build a player on
            // that page.
            if (!activity.isFinishing) {
                activity.initPlayer()
            }
        }
    }

    override fun onException(exception: DWLiveException?) {
        activity.runOnUiThread {
            activity.customeDialog?.dismiss()
            // Shows the exception's message when it is not empty; otherwise shows a fixed fallback
            // text.
            ToastUtil.showShort(activity, if (exception?.message.isNullOrEmpty()) "登录回放失败" else exception!!.message)
        }
    }
}
