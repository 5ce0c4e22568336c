package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * Stand-in for the CC SDK's document page of a replay: the second it was shown at and its image.
 */
public class ReplayPageInfo {

    private long time;
    private String url;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
