package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's publishing state handed to a successful live login: whether the
 * teacher's stream is on.
 */
public class PublishInfo {

    private final boolean publishing;

    public PublishInfo(boolean publishing) {
        this.publishing = publishing;
    }

    public boolean isPublishing() {
        return publishing;
    }
}
