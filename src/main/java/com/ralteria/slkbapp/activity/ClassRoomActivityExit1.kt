package com.ralteria.slkbapp.activity

import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ClassRoomActivityExit1(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
    override fun onSuccess(aVoid: Void?) {
        // The doc view is released before leaving, and the list is cleared only after leave
        // succeeds.
        activity.runOnUiThread {
            activity!!.mCCDocViewManager!!.release()
            activity.mCCAtlasClient!!.leave(object : CCAtlasCallBack<Void> {
                override fun onSuccess(aVoid: Void?) {
                    activity.runOnUiThread {
                        activity!!.mVideoStreamViews!!.clear()
                        activity.finish()
                    }
                }

                // A failed leave is ignored, so the activity stays open.
                override fun onFailure(errCode: Int, errMsg: String) {}
            })
        }
    }

    override fun onFailure(errCode: Int, errMsg: String?) {}
}
