package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's running-live data: how many seconds the live has been on
 * (liveDuration; -1 before it starts).
 */
public class LiveInfo {

    private final long startTime;

    public LiveInfo(long startTime) {
        this.startTime = startTime;
    }

    public int getLiveDuration() {
        if (startTime <= 0) {
            return -1;
        }
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }
}
