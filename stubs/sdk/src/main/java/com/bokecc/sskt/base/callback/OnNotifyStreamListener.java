/*
 * Declares the callbacks for a room's streams, the media server's connection and publishing, sound
 * levels, route optimization and stream quality.
 */
package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.stream.bean.CCStreamQuality;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;

import java.util.List;

/**
 * Stand-in for the CC classroom SDK's listener of the room's streams and of the media server.
 */
public interface OnNotifyStreamListener {

    /** A member's stream can be subscribed. */
    void onStreamAllowSub(SubscribeRemoteStream stream);

    void onStreamRemoved(SubscribeRemoteStream stream);

    void onStreamError();

    void onReloadPreview();

    void onServerConnected();

    void onServerDisconnected();

    void onServerReconnect();

    void onServerInitSuccess();

    void onServerInitFail();

    void onServerPublishSuc();

    void onServerPublishFail();

    void onTryToConnection();

    void onSoundLevelUpdate(List<CCStreamSoundLevelInfo> soundLevels);

    void onCaptureSoundLevelUpdate(CCStreamSoundLevelInfo soundLevel);

    void onStartRouteOptimization();

    void onStopRouteOptimization();

    void onRouteOptimizationError(String msg);

    void onPublishQuality(CCStreamQuality quality);

    void onPlayQuality(String streamId, CCStreamQuality quality);

    void onStudentDownMai();
}
