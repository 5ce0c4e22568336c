package com.ralteria.slkbapp.views

import android.view.SurfaceView
import com.bokecc.sskt.base.bean.SubscribeRemoteStream

/**
 * 小班课视频条里的一路视频：画面所在的 SurfaceView（renderer）、这路流的成员和权限（stream），
 * 以及流自带的画面（surfaceViewList，自己推流时是摄像头的画面）。
 */
class VideoStreamView {

    lateinit var renderer: SurfaceView

    lateinit var stream: SubscribeRemoteStream

    var surfaceViewList: SurfaceView? = null

    /** 显示这路视频的画面：流自带的画面优先，没有时用 renderer。 */
    fun showingView(): SurfaceView {
        return surfaceViewList ?: renderer
    }
}
