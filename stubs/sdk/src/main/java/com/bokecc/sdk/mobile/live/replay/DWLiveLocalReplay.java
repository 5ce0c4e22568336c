package com.bokecc.sdk.mobile.live.replay;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.io.File;
import java.util.TreeSet;

/**
 * Stand-in for the CC SDK's offline replay, which plays a downloaded and unzipped recording. The
 * recording's folder must exist (else onException); start() opens it on the replay player and
 * plays it (see DWReplayPlayer), then reports it ready with its chat and Q&A, which the stand-in
 * does not read from the folder. Callbacks come on the main thread.
 */
public class DWLiveLocalReplay {

    private static final DWLiveLocalReplay INSTANCE = new DWLiveLocalReplay();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DWLiveLocalReplayListener listener;
    private DWReplayPlayer player;
    private DocView docView;
    private String dir;

    public static DWLiveLocalReplay getInstance() {
        return INSTANCE;
    }

    public void setReplayParams(DWLiveLocalReplayListener listener, DWReplayPlayer player, DocView docView, String dir) {
        this.listener = listener;
        this.player = player;
        this.docView = docView;
        this.dir = dir;
    }

    public void start(Surface surface) {
        if (player == null) {
            return;
        }
        DWLiveLocalReplayListener current = listener;
        if (dir == null || !new File(dir).isDirectory()) {
            MAIN.post(() -> {
                if (current != null) {
                    current.onException(new DWLiveException("回放文件不存在：" + dir));
                }
            });
            return;
        }
        player.setSurface(surface);
        player.stop();
        player.play(0);
        MAIN.post(() -> {
            if (current != null) {
                current.onInitFinished();
                current.onChatMessage(new TreeSet<ReplayChatMsg>());
                current.onQuestionAnswer(new TreeSet<ReplayQAMsg>());
            }
        });
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }
}
