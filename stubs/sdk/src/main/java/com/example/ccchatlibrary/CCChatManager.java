package com.example.ccchatlibrary;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.ChatMsg;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.ChatPublic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the CC classroom chat module (CCChatManager) of the room joined with CCAtlasClient.
 * No network: messages sent are kept as the room's history for this run and delivered back to the
 * chat listener as the user's own; nobody is banned. Callbacks come on the main thread.
 */
public class CCChatManager {

    private static final CCChatManager INSTANCE = new CCChatManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, List<ChatPublic>> histories = new HashMap<>();
    private OnChatListener chatListener;
    private OnGagListener gagListener;
    private boolean gag;
    private boolean roomGag;

    public static CCChatManager getInstance() {
        return INSTANCE;
    }

    /** Whether the user is banned from chat. */
    public boolean isGag() {
        return gag;
    }

    /** Whether the whole room is banned from chat. */
    public boolean isRoomGag() {
        return roomGag;
    }

    public void getChatHistory(CCChatCallBack<ChatMsgHistory> callBack) {
        String roomId = CCAtlasClient.getInstance().getRoomId();
        if (roomId == null) {
            MAIN.post(() -> callBack.onFailure("未加入房间"));
            return;
        }
        ChatMsgHistory history = new ChatMsgHistory(new ArrayList<>(history(roomId)));
        MAIN.post(() -> callBack.onSuccess(history));
    }

    public void sendMsg(String msg) {
        CCAtlasClient client = CCAtlasClient.getInstance();
        String roomId = client.getRoomId();
        if (roomId == null) {
            MAIN.post(() -> {
                if (chatListener != null) {
                    chatListener.onError("未加入房间");
                }
            });
            return;
        }
        CCInteractBean bean = client.getInteractBean();
        CCUser user = new CCUser(client.getUserId(), bean == null ? client.getUserId() : bean.getUserName(), 1, "",
                bean == null ? null : bean.getUserSetting());
        ChatMsg chatMsg = new ChatMsg(msg, new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
        history(roomId).add(new ChatPublic(user, chatMsg));
        MAIN.post(() -> {
            if (chatListener != null) {
                chatListener.onReceived(user, chatMsg, true);
            }
        });
    }

    public void setOnChatListener(OnChatListener listener) {
        chatListener = listener;
    }

    public void setOnGagListener(OnGagListener listener) {
        gagListener = listener;
    }

    private List<ChatPublic> history(String roomId) {
        List<ChatPublic> list = histories.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
            histories.put(roomId, list);
        }
        return list;
    }

    /** Chat of the room. */
    public interface OnChatListener {

        void onReceived(CCUser user, ChatMsg msg, boolean isSelf);

        void onError(String msg);
    }

    /** Bans from chat: of one user, or of the whole room. */
    public interface OnGagListener {

        void onChatGagOne(String userId, boolean isGag);

        void onChatGagAll(boolean isGag);
    }
}
