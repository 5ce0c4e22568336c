package com.bokecc.stream.bean;

import android.view.SurfaceView;

/**
 * Stand-in for the CC stream SDK's media stream of one user: whose it is, whether it is a screen
 * share, and the surface it renders on (none is rendered).
 */
public class CCStream {

    private final String userid;
    private final boolean screenStream;
    private SurfaceView surfaceView;

    public CCStream(String userid, boolean screenStream) {
        this.userid = userid;
        this.screenStream = screenStream;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isScreenStream() {
        return screenStream;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
}
