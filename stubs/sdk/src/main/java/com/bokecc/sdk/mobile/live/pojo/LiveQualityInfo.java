package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's description of one playback line (quality) of a live room.
 */
public class LiveQualityInfo {

    private final int quality;
    private final String desc;

    public LiveQualityInfo(int quality, String desc) {
        this.quality = quality;
        this.desc = desc;
    }

    public int getQuality() {
        return quality;
    }

    public String getDesc() {
        return desc;
    }
}
