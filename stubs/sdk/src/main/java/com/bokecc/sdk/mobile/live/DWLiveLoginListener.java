package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

/**
 * Stand-in for the CC live SDK's live-room login callback. Every method has a body, because
 * callers override different sets: most take onLogin/onException, others only initCallBack (with
 * onNotice, onLoginMode and onStreamID). The defaults pass a result on to initCallBack, so each
 * listener gets exactly one answer whichever set it overrides.
 */
public interface DWLiveLoginListener {

    default void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
        initCallBack(true, "live", null);
    }

    default void onException(DWLiveException e) {
        initCallBack(false, null, e.getMessage());
    }

    default void initCallBack(boolean success, String liveType, String message) {
    }

    default void onNotice(String content) {
    }

    default void onLoginMode(LoginInfo.LoginMode mode) {
    }

    default void onStreamID(String streamID) {
    }
}
