package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the CC SDK's online replay (DWLiveReplay). No network and no media: a login with a
 * room, an account and a recording succeeds and builds the viewer from the login; start() opens
 * the recording on the replay player at the last position and plays it (see DWReplayPlayer), then
 * reports it ready with its chat, Q&A and pages, which the stand-in recordings do not have. Every
 * callback comes on the main thread.
 */
public class DWLiveReplay {

    private static final DWLiveReplay INSTANCE = new DWLiveReplay();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ReplayLoginInfo loginInfo;
    private DWLiveReplayListener listener;
    private DWReplayPlayer player;
    private DocView docView;
    private long lastPosition;

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    public void startLogin(ReplayLoginInfo info, DWLiveReplayLoginListener loginListener) {
        MAIN.post(() -> {
            if (info == null || TextUtils.isEmpty(info.getRoomId()) || TextUtils.isEmpty(info.getUserId())
                    || TextUtils.isEmpty(info.getRecordId())) {
                loginListener.onException(new DWLiveException("登录失败：缺少直播间号、账号或回放号"));
                return;
            }
            loginInfo = info;
            String name = info.getViewerName() == null ? "" : info.getViewerName();
            String id = TextUtils.isEmpty(info.getViewerToken()) ? name : info.getViewerToken();
            loginListener.onLogin(new TemplateInfo(info.getRoomId(), true, true, true), new Viewer(id, name));
        });
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context) {
        this.listener = listener;
    }

    public void setReplayPlayer(DWReplayPlayer player) {
        this.player = player;
    }

    public void setReplayDocView(DocView docView) {
        this.docView = docView;
    }

    /** Where (ms) the next opening of the recording starts. */
    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    /** Opens and plays the recording, or plays on where it was paused. */
    public void start() {
        if (loginInfo == null || player == null) {
            return;
        }
        if (player.play(lastPosition)) {
            MAIN.post(this::reportReady);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /** Opens the recording again at position (ms). */
    public void retryReplay(long position, boolean isRefresh) {
        if (loginInfo == null || player == null) {
            return;
        }
        player.stop();
        lastPosition = position;
        start();
    }

    public void setPlaySpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /** The recording's pinned chat; the stand-in recordings have none. */
    public List<ReplayChatMsg> getReplayBulletin() {
        return new ArrayList<>();
    }

    /** The chat recorded before the replay's start; the stand-in recordings have none. */
    public List<ReplayChatMsg> getOldReplayChat() {
        return new ArrayList<>();
    }

    public void onDestroy() {
        listener = null;
        player = null;
        docView = null;
        lastPosition = 0;
    }

    private void reportReady() {
        if (listener == null) {
            return;
        }
        listener.onInitFinished();
        listener.onChatMessage(new TreeSet<ReplayChatMsg>());
        listener.onQuestionAnswer(new TreeSet<ReplayQAMsg>());
        listener.onPageInfoList(new ArrayList<ReplayPageInfo>());
    }
}
