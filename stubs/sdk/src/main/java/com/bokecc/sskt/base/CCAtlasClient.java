package com.bokecc.sskt.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.bean.UserSetting;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnClassStatusListener;
import com.bokecc.sskt.base.callback.OnInterludeMediaListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnMediaSyncListener;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.callback.OnVideoControlListener;
import com.bokecc.stream.bean.CCStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the CC small-class SDK's room client (CCAtlasClient). No network and no media: a
 * join with a room and a session succeeds, makes the user (id and name: the account) a member of
 * a class that is live from that moment, in audio-and-video mode with every permission open, and
 * with no other member's stream. The user's own stream is created, shown on the given surface,
 * published and unpublished as asked, and microphone and camera changes are reported to the media
 * listener. Callbacks come on the main thread.
 */
public class CCAtlasClient {

    private static final CCAtlasClient INSTANCE = new CCAtlasClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String roomId;
    private String userId;
    private boolean roomLive;
    private String liveTime;
    private CCInteractBean interactBean;
    private List<CCUser> userList;
    private final List<SubscribeRemoteStream> subscribeRemoteStreams = new ArrayList<>();
    private final List<SurfaceView> surfaceViewList = new ArrayList<>();
    private CCStream localStream;
    private boolean published;
    private boolean frontCamera = true;
    private boolean portrait = true;

    private OnClassStatusListener classStatusListener;
    private OnMediaListener mediaListener;
    private OnNotifyStreamListener notifyStreamListener;
    private OnVideoControlListener videoControlListener;
    private OnInterludeMediaListener interludeMediaListener;
    private OnMediaSyncListener mediaSyncListener;

    public static CCAtlasClient getInstance() {
        return INSTANCE;
    }

    public void join(String roomId, String sessionId, String userAccount, String areaCode, boolean isOnlyAudio,
                     CCAtlasCallBack<CCInteractBean> callBack) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userAccount)) {
                callBack.onFailure(1, "加入房间失败：缺少房间号、会话或账号");
                return;
            }
            this.roomId = roomId;
            userId = userAccount;
            UserSetting setting = new UserSetting(true, true, false, false);
            interactBean = new CCInteractBean(userAccount, 1, setting);
            userList = Collections.singletonList(new CCUser(userAccount, userAccount, 1, "", setting));
            subscribeRemoteStreams.clear();
            surfaceViewList.clear();
            localStream = null;
            published = false;
            roomLive = true;
            liveTime = String.valueOf(System.currentTimeMillis());
            callBack.onSuccess(interactBean);
        });
    }

    public void leave(CCAtlasCallBack<Void> callBack) {
        roomId = null;
        roomLive = false;
        liveTime = null;
        interactBean = null;
        userList = null;
        subscribeRemoteStreams.clear();
        surfaceViewList.clear();
        localStream = null;
        published = false;
        MAIN.post(() -> callBack.onSuccess(null));
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    /** The user's id on the media server: the same id here. */
    public String getUserIdInPusher() {
        return userId;
    }

    public CCInteractBean getInteractBean() {
        return interactBean;
    }

    public boolean isRoomLive() {
        return roomLive;
    }

    /** When the class went live, in epoch milliseconds; null outside a room. */
    public String getLiveTime() {
        return liveTime;
    }

    public int getMediaMode() {
        return interactBean == null ? 1 : interactBean.getMediaMode();
    }

    public List<CCUser> getUserList() {
        return userList;
    }

    public List<SubscribeRemoteStream> getSubscribeRemoteStreams() {
        return subscribeRemoteStreams;
    }

    /** The surfaces of the user's own camera stream. */
    public List<SurfaceView> getSurfaceViewList() {
        return surfaceViewList;
    }

    /** Starts subscribing the members' streams as they come; the room has none but the user's. */
    public void setSubscribeRemoteStreams() {
        for (SubscribeRemoteStream stream : new ArrayList<>(subscribeRemoteStreams)) {
            MAIN.post(() -> {
                if (notifyStreamListener != null) {
                    notifyStreamListener.onStreamAllowSub(stream);
                }
            });
        }
    }

    /** Prepares a surface for rendering; nothing is rendered. */
    public void initSurfaceContext(SurfaceView surfaceView) {
    }

    public void createLocalStream(Context context, int mediaMode, boolean isFront) {
        frontCamera = isFront;
        localStream = new CCStream(userId, false);
    }

    public void attachLocalCameraStram(SurfaceView surfaceView) {
        if (localStream != null) {
            localStream.setSurfaceView(surfaceView);
        }
        surfaceViewList.clear();
        surfaceViewList.add(surfaceView);
    }

    public void setCameraType(boolean isFront) {
        frontCamera = isFront;
    }

    public void setAppOrientation(boolean isPortrait) {
        portrait = isPortrait;
    }

    public void publish(CCAtlasCallBack<Void> callBack) {
        if (localStream == null) {
            MAIN.post(() -> callBack.onFailure(2, "推流失败：本地流未创建"));
            return;
        }
        published = true;
        MAIN.post(() -> {
            callBack.onSuccess(null);
            if (notifyStreamListener != null) {
                notifyStreamListener.onServerPublishSuc();
            }
        });
    }

    public void unpublish(CCAtlasCallBack<Void> callBack) {
        published = false;
        localStream = null;
        surfaceViewList.clear();
        MAIN.post(() -> callBack.onSuccess(null));
    }

    /** Turns the user's microphone on. */
    public void enableAudio(boolean isSelf) {
        setAudio(true, isSelf);
    }

    /** Turns the user's microphone off. */
    public void disableAudio(boolean isSelf) {
        setAudio(false, isSelf);
    }

    public void enableVideo(boolean enable) {
        if (interactBean != null) {
            interactBean.getUserSetting().setAllowVideo(enable);
        }
        String id = userId;
        MAIN.post(() -> {
            if (mediaListener != null) {
                mediaListener.onVideo(id, enable, true);
            }
        });
    }

    public void SubscribeStream(CCStream stream, int quality, CCAtlasCallBack<CCStream> callBack) {
        MAIN.post(() -> callBack.onSuccess(stream));
    }

    public void unSubscribeStream(CCStream stream, CCAtlasCallBack<Void> callBack) {
        if (callBack != null) {
            MAIN.post(() -> callBack.onSuccess(null));
        }
    }

    public void pauseAudio(CCStream stream, CCAtlasCallBack<Void> callBack) {
        if (callBack != null) {
            MAIN.post(() -> callBack.onSuccess(null));
        }
    }

    public void setOnClassStatusListener(OnClassStatusListener listener) {
        classStatusListener = listener;
    }

    public void setOnMediaListener(OnMediaListener listener) {
        mediaListener = listener;
    }

    public void setOnNotifyStreamListener(OnNotifyStreamListener listener) {
        notifyStreamListener = listener;
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        videoControlListener = listener;
    }

    public void setOnInterludeMediaListener(OnInterludeMediaListener listener) {
        interludeMediaListener = listener;
    }

    public void setOnMediaSyncListener(OnMediaSyncListener listener) {
        mediaSyncListener = listener;
    }

    private void setAudio(boolean enable, boolean isSelf) {
        if (interactBean != null) {
            interactBean.getUserSetting().setAllowAudio(enable);
        }
        String id = userId;
        MAIN.post(() -> {
            if (mediaListener != null) {
                mediaListener.onAudio(id, enable, isSelf);
            }
        });
    }
}
