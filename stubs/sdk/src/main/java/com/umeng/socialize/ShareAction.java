package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for UMeng share's share request. No other app is opened and nothing is sent: share()
 * reports start and result to the callback (an error when no platform or no content is set), and
 * open() shows a plain board of the display list and shares to the platform picked (cancel when
 * the board is dismissed). Callbacks come on the main thread.
 */
public class ShareAction {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public void share() {
        SHARE_MEDIA target = platform;
        boolean hasContent = web != null || image != null || (text != null && !text.isEmpty());
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (target == null) {
                callback.onError(null, new IllegalStateException("未选择分享平台"));
                return;
            }
            if (!hasContent) {
                callback.onError(target, new IllegalStateException("分享内容为空"));
                return;
            }
            callback.onStart(target);
            callback.onResult(target);
        });
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].toString();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> {
                    platform = displayList[which];
                    share();
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel(platform);
                    }
                })
                .show();
    }
}
