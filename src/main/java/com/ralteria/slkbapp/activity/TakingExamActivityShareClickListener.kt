/*
 * Handles taps in the share popup that `TakingExamActivityShareTarget` opens with its loaded
 * bitmap. The chat-friend option builds a WeChat mini program message for the current exercise and
 * sends it to a chat session. It then closes the popup. The moments and microblog options only
 * close the popup.
 */
package com.ralteria.slkbapp.activity

import android.graphics.Bitmap
import android.view.View
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.fragments.ExercisesTopicFragment
import com.ralteria.slkbapp.utils.ToolUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

class TakingExamActivityShareClickListener(private val target: TakingExamActivityShareTarget, private val resource: Bitmap) : View.OnClickListener {


    //分享
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_wxCircleFriends -> {
                //分享到朋友圈
                target.activity.popWindow?.dismiss()
            }
            R.id.ll_sendWxFriend -> {
                // Precondition: the fragment at the activity's current position must be an
                // `ExercisesTopicFragment`, or this cast throws.
                val mFragment = target.activity.fragmentList[target.activity.position] as ExercisesTopicFragment
                val wxMiniProgramObject = WXMiniProgramObject()
                wxMiniProgramObject.webpageUrl = "https://h5.exam-share.example/static/li/index.html"
                // 2 = preview version of the mini program
                wxMiniProgramObject.miniprogramType = 2
                wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ID"
                // If there is no exam or no id, the id is empty and the path ends in "id=". For
                // example, exam id 57 gives ".../share_question?id=57".
                val id = if (mFragment.exam?.id == null) {
                    ""
                } else {
                    mFragment.exam?.id
                }
                wxMiniProgramObject.path = "/pages/answer-question/share_question?id=$id"

                val msg = WXMediaMessage(wxMiniProgramObject)
                msg.title = "掐指一算，这个题你会！更多习题，尽在示例考编～"
                msg.description = ""
                // The thumbnail is encoded from the bitmap this listener was created with.
                msg.thumbData = ToolUtils.bitmap2Bytes(resource, 32)
                val req = SendMessageToWX.Req()
                // The timestamp suffix gives each send its own transaction string.
                req.transaction = "miniProgram" + System.currentTimeMillis()
                req.message = msg
                // `WXSceneSession` sends to a chat conversation rather than to moments.
                req.scene = SendMessageToWX.Req.WXSceneSession
                // The activity's `msgApi` must be initialised before this tap, or `!!` throws.
                target.activity.msgApi!!.sendReq(req)
                target.activity.popWindow?.dismiss()
            }
            R.id.ll_microblog -> target.activity.popWindow?.dismiss()
        }
    }
}
