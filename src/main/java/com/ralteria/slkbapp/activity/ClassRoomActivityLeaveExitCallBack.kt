package com.ralteria.slkbapp.activity

import android.widget.Toast
import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ClassRoomActivityLeaveExitCallBack(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
    override fun onSuccess(aVoid: Void?) {
        // The views are cleared before finish() on the UI thread; a failed callback is reported
        // and still closes the activity, as the doc view is already released.
        activity.runOnUiThread {
            activity!!.mVideoStreamViews!!.clear()
            activity.finish()
        }
    }

    override fun onFailure(errCode: Int, errMsg: String) {
        activity.runOnUiThread {
            Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show()
            activity.mVideoStreamViews!!.clear()
            activity.finish()
        }
    }
}
