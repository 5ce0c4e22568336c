package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LiveInfo;
import com.bokecc.sdk.mobile.live.pojo.LiveQualityInfo;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.rtc.CCRTCRender;
import com.bokecc.sdk.mobile.live.rtc.RtcClient;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the CC live SDK's live room (DWLive). No network and no media: a login with a room
 * and an account succeeds and builds the viewer from the login (id: the viewer token, else the
 * name); start() "plays" the room on the player and reports the room as live; chat and questions
 * sent are kept as the room's history for this run and delivered back to the room listener (a
 * question only while the live is on); a video-call request connects as a voice call. Every
 * callback comes on the main thread.
 */
public class DWLive {

    public enum LivePlayMode {
        PLAY_MODE_TYEP_AUDIO, PLAY_MODE_TYEP_VIDEO
    }

    public enum PlayStatus {
        PLAYING, PREPARING
    }

    private static final DWLive INSTANCE = new DWLive();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, ArrayList<ChatMessage>> chatHistory = new HashMap<>();
    private final Map<String, ArrayList<Question>> questionHistory = new HashMap<>();

    private LoginInfo loginInfo;
    private Viewer viewer;
    private LiveInfo liveInfo;
    private boolean connected;
    private boolean historySent;
    private PlayStatus status;
    private LivePlayMode playMode = LivePlayMode.PLAY_MODE_TYEP_VIDEO;
    private int line;
    private DWLiveListener listener;
    private DWLivePlayer player;
    private DocView docView;
    private RtcClient.RtcClientListener rtcListener;
    private boolean speaking;
    private final Runnable connectSpeak = this::connectSpeak;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void startLogin(LoginInfo info, DWLiveLoginListener loginListener) {
        MAIN.post(() -> {
            if (info == null || TextUtils.isEmpty(info.getRoomId()) || TextUtils.isEmpty(info.getUserId())) {
                loginListener.onException(new DWLiveException("登录失败：缺少直播间号或账号"));
                return;
            }
            loginInfo = info;
            String name = info.getViewerName() == null ? "" : info.getViewerName();
            String id = TextUtils.isEmpty(info.getViewerToken()) ? name : info.getViewerToken();
            viewer = new Viewer(id, name, "");
            liveInfo = null;
            status = null;
            connected = true;
            historySent = false;
            loginListener.onLogin(new TemplateInfo(info.getRoomId(), true, true, true), viewer,
                    new RoomInfo(info.getRoomId(), info.getRoomId()), new PublishInfo(true));
        });
    }

    public Viewer getViewer() {
        return viewer;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public boolean isConnect() {
        return connected;
    }

    public void setDWLivePlayer(DWLivePlayer player) {
        this.player = player;
    }

    public void setDWLivePlayDocView(DocView docView) {
        this.docView = docView;
    }

    public void setRtcClientParameters(RtcClient.RtcClientListener rtcListener, CCRTCRender localRender, CCRTCRender remoteRender) {
        this.rtcListener = rtcListener;
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context) {
        this.listener = listener;
    }

    /**
     * Plays the room's stream; the first start after login also delivers the room's history, as the
     * room's server does: once the room's views exist (after the doc view's first layout), to the
     * listener set for the room then.
     */
    public void start(Surface surface) {
        if (!connected) {
            return;
        }
        if (player != null) {
            player.playLive(surface);
        }
        if (liveInfo == null) {
            liveInfo = new LiveInfo(System.currentTimeMillis());
        }
        status = PlayStatus.PLAYING;
        boolean sendHistory = !historySent;
        historySent = true;
        String roomId = loginInfo.getRoomId();
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onLiveStatus(PlayStatus.PLAYING);
            listener.onHDVideoQuality(Collections.singletonList(new LiveQualityInfo(0, "线路1")));
            listener.onAllowSpeakStatus(true);
        });
        if (sendHistory) {
            Runnable history = () -> {
                if (listener != null) {
                    listener.onHistoryChatMessage(new ArrayList<>(history(chatHistory, roomId)));
                    listener.onHistoryQuestionAnswer(new ArrayList<>(history(questionHistory, roomId)), new ArrayList<Answer>());
                }
            };
            if (docView != null) {
                docView.post(history);
            } else {
                MAIN.post(history);
            }
        }
    }

    /** Reports the room's live state again to the given listener. */
    public void resetLiveInfo(DWLiveListener listener) {
        this.listener = listener;
        PlayStatus current = status;
        if (current != null) {
            MAIN.post(() -> {
                if (this.listener != null) {
                    this.listener.onLiveStatus(current);
                }
            });
        }
    }

    /** Plays the stream again after a video call. */
    public void restartVideo(Surface surface) {
        if (connected && player != null) {
            player.playLive(surface);
        }
    }

    public void onDestroy() {
        MAIN.removeCallbacks(connectSpeak);
        connected = false;
        status = null;
        speaking = false;
        listener = null;
        player = null;
        docView = null;
        rtcListener = null;
    }

    /** Applies for a video call; with no teacher to refuse, it connects as a voice call. */
    public void startRtcConnect() {
        if (connected && !speaking) {
            MAIN.removeCallbacks(connectSpeak);
            MAIN.post(connectSpeak);
        }
    }

    public void disConnectSpeak() {
        if (speaking) {
            speaking = false;
            MAIN.post(() -> {
                if (rtcListener != null) {
                    rtcListener.onDisconnectSpeak();
                }
            });
        }
    }

    /** Withdraws an application that is not connected yet. */
    public void disConnectApplySpeak() {
        MAIN.removeCallbacks(connectSpeak);
    }

    /** Turns off the camera of the call; no camera is open. */
    public void closeCamera() {
    }

    /** Drops the local camera picture of the call; nothing is drawn. */
    public void removeLocalRender() {
    }

    public void changePlayMode(LivePlayMode mode, BaseCallback<LivePlayMode> callback) {
        playMode = mode;
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(mode));
        }
    }

    public void changeLine(int line, BaseCallback<Integer> callback) {
        this.line = line;
        if (player != null && player.isPlaying()) {
            player.pause();
            player.start();
        }
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(line));
        }
    }

    /** Asks for the statistics of a practice (quiz) of the room; none is ever published here. */
    public void getPracticeStatis(String practiceId) {
    }

    public void sendPublicChatMsg(String msg) {
        if (!connected || viewer == null) {
            return;
        }
        ChatMessage message = new ChatMessage();
        message.setUserId(viewer.getId());
        message.setUserName(viewer.getName());
        message.setUserRole("student");
        message.setAvatar("");
        message.setMessage(msg);
        message.setGroupId(viewer.getGroupId());
        message.setTime(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
        history(chatHistory, loginInfo.getRoomId()).add(message);
        MAIN.post(() -> {
            if (listener != null) {
                listener.onPublicChatMessage(message);
            }
        });
    }

    public void sendQuestionMsg(String content) {
        if (!connected || viewer == null) {
            return;
        }
        Question question = new Question();
        question.setId(UUID.randomUUID().toString());
        question.setContent(content);
        question.setQuestionUserId(viewer.getId());
        question.setQuestionUserName(viewer.getName());
        question.setUserAvatar("");
        question.setIsPublish(0);
        history(questionHistory, loginInfo.getRoomId()).add(question);
        if (status == PlayStatus.PLAYING) {
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onQuestion(question);
                }
            });
        }
    }

    private void connectSpeak() {
        if (!connected) {
            return;
        }
        speaking = true;
        if (rtcListener != null) {
            rtcListener.onEnterSpeak(false);
        }
    }

    private static <T> ArrayList<T> history(Map<String, ArrayList<T>> histories, String roomId) {
        ArrayList<T> list = histories.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            histories.put(roomId, list);
        }
        return list;
    }
}
