/*
 * Holds one video tile's stream and its two possible SurfaceViews; callers fill them through the
 * setters and read the view to display through showingView.
 */
package com.ralteria.slkbapp.views;

import android.view.SurfaceView;

import com.bokecc.sskt.base.bean.SubscribeRemoteStream;

/**
 * 小班课视频条里的一路视频：画面所在的 SurfaceView（renderer）、这路流的成员和权限（stream），
 * 以及流自带的画面（surfaceViewList，自己推流时是摄像头的画面）。
 */
public class VideoStreamView {

    private SurfaceView renderer;
    private SubscribeRemoteStream stream;
    private SurfaceView surfaceViewList;

    public SurfaceView getRenderer() {
        return renderer;
    }

    public void setRenderer(SurfaceView renderer) {
        this.renderer = renderer;
    }

    public SubscribeRemoteStream getStream() {
        return stream;
    }

    public void setStream(SubscribeRemoteStream stream) {
        this.stream = stream;
    }

    public SurfaceView getSurfaceViewList() {
        return surfaceViewList;
    }

    public void setSurfaceViewList(SurfaceView surfaceViewList) {
        this.surfaceViewList = surfaceViewList;
    }

    /** 显示这路视频的画面：流自带的画面优先，没有时用 renderer。 */
    public SurfaceView showingView() {
        // surfaceViewList is used whenever it is set, so renderer is shown only while
        // surfaceViewList is null; if both are null, the result is null.
        return surfaceViewList != null ? surfaceViewList : renderer;
    }
}
