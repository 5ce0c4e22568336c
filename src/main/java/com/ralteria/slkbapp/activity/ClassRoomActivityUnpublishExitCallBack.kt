package com.ralteria.slkbapp.activity

import android.widget.Toast
import com.bokecc.sskt.base.callback.CCAtlasCallBack

class ClassRoomActivityUnpublishExitCallBack(private val activity: ClassRoomActivity) : CCAtlasCallBack<Void> {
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

                // A failed leave is reported and still closes the activity, as the doc view is already released.
                override fun onFailure(errCode: Int, errMsg: String) {
                    activity.runOnUiThread {
                        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show()
                        activity.mVideoStreamViews!!.clear()
                        activity.finish()
                    }
                }
            })
        }
    }

    override fun onFailure(errCode: Int, errMsg: String?) {}
}
