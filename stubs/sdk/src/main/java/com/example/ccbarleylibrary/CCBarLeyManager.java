package com.example.ccbarleylibrary;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sskt.base.CCAtlasClient;

/**
 * Stand-in for the CC classroom hands-up module (CCBarLeyManager) of the room joined with
 * CCAtlasClient. No network and no teacher: a raised hand is taken up to the microphone
 * (onUpMai) unless it is lowered first, an accepted invite goes up too, and going down is
 * reported with onDownMai. Callbacks come on the main thread.
 */
public class CCBarLeyManager {

    private static final CCBarLeyManager INSTANCE = new CCBarLeyManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OnKickOutListener kickOutListener;
    private OnNotifyInviteListener inviteListener;
    private OnNotifyMaiStatusLisnter maiStatusListener;
    private final Runnable goUp = this::goUp;

    public static CCBarLeyManager getInstance() {
        return INSTANCE;
    }

    public void handsup(CCBarLeyCallBack<Void> callBack) {
        if (!CCAtlasClient.getInstance().isRoomLive()) {
            MAIN.post(() -> callBack.onFailure("直播还未开始"));
            return;
        }
        MAIN.post(() -> callBack.onSuccess(null));
        MAIN.removeCallbacks(goUp);
        MAIN.post(goUp);
    }

    public void handsUpCancel(CCBarLeyCallBack<Void> callBack) {
        MAIN.removeCallbacks(goUp);
        MAIN.post(() -> callBack.onSuccess(null));
    }

    public void handsDown(CCBarLeyCallBack<Void> callBack) {
        MAIN.removeCallbacks(goUp);
        MAIN.post(() -> {
            callBack.onSuccess(null);
            if (maiStatusListener != null) {
                maiStatusListener.onDownMai();
            }
        });
    }

    public void acceptTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        MAIN.post(() -> callBack.onSuccess(null));
        MAIN.post(goUp);
    }

    public void refuseTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        MAIN.post(() -> callBack.onSuccess(null));
    }

    public void setOnKickOutListener(OnKickOutListener listener) {
        kickOutListener = listener;
    }

    public void setOnNotifyInviteListener(OnNotifyInviteListener listener) {
        inviteListener = listener;
    }

    public void setOnNotifyMaiStatusLisnter(OnNotifyMaiStatusLisnter listener) {
        maiStatusListener = listener;
    }

    private void goUp() {
        if (!CCAtlasClient.getInstance().isRoomLive()) {
            return;
        }
        if (maiStatusListener != null) {
            maiStatusListener.onUpMai(1);
        }
    }

    /** Being put out of the room (kicked, or signed in elsewhere). */
    public interface OnKickOutListener {

        void onKickOut();

        void onForceOut();
    }

    /** The teacher's invitation to the microphone, and its withdrawal. */
    public interface OnNotifyInviteListener {

        void onInvite();

        void onCancel();
    }

    /** Going up to and down from the microphone; status 1 is up. */
    public interface OnNotifyMaiStatusLisnter {

        void onUpMai(int status);

        void onDownMai();
    }
}
