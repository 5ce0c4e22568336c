package com.bokecc.stream.bean;

/**
 * Stand-in for the CC stream SDK's network quality report of a stream (0 best).
 */
public class CCStreamQuality {

    private final int quality;

    public CCStreamQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }
}
