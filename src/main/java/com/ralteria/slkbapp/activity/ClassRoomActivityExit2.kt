package com.ralteria.slkbapp.activity

import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ClassRoomActivityExit2(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
    override fun onSuccess(aVoid: Void?) {
        // The views are cleared before finish() on the UI thread; a failed callback leaves the
        // activity open.
        activity.runOnUiThread {
            activity!!.mVideoStreamViews!!.clear()
            activity.finish()
        }
    }

    override fun onFailure(errCode: Int, errMsg: String) {}
}
