package com.bokecc.stream.bean;

/**
 * Stand-in for the CC stream SDK's sound level of one stream.
 */
public class CCStreamSoundLevelInfo {

    private final String streamId;
    private final float soundLevel;

    public CCStreamSoundLevelInfo(String streamId, float soundLevel) {
        this.streamId = streamId;
        this.soundLevel = soundLevel;
    }

    public String getStreamId() {
        return streamId;
    }

    public float getSoundLevel() {
        return soundLevel;
    }
}
