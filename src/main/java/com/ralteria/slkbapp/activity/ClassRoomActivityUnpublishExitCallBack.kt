/*
 * After unpublishing succeeds, it releases the doc view manager and then leaves the room on the UI
 * thread. A failed unpublish does nothing, so no exit follows.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ClassRoomActivityUnpublishExitCallBack(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
    override fun onSuccess(aVoid: Void?) {
        activity.runOnUiThread {
            activity!!.mCCDocViewManager!!.release()
            activity.mCCAtlasClient!!.leave(ClassRoomActivityLeaveExitCallBack(activity))
        }
    }

    override fun onFailure(errCode: Int, errMsg: String?) {}
}
