/*
 * Stores one progress record: userId, lesperiodId, joinTime, duration, a videoCoordinate string,
 * the video type and the device. The full constructor sets every field at once, while the empty
 * constructor and setters let a record be built step by step.
 */
package com.ralteria.slkbapp.entitys;

/**
 * greenDAO entity: a viewing-progress record stored offline until it can be uploaded.
 */
public class RecordProgressEntity {

    /**
     * A boxed Long so it can be null, unlike the primitive duration.
     */
    private Long id;
    private String userId;
    private String lesperiodId;
    /**
     * Kept as a String; nothing here parses or formats it.
     */
    private String joinTime;
    /**
     * A primitive long, so it defaults to 0; this class fixes no unit for it.
     */
    private long duration;
    private String videoCoordinate;
    private String videoType;
    private String device;

    public RecordProgressEntity() {
    }

    /**
     * Arguments map to fields strictly by position, and several adjacent String parameters mean a
     * swapped argument still compiles, so callers match this order exactly.
     */
    public RecordProgressEntity(Long id, String userId, String lesperiodId, String joinTime, long duration,
            String videoCoordinate, String videoType, String device) {
        this.id = id;
        this.userId = userId;
        this.lesperiodId = lesperiodId;
        this.joinTime = joinTime;
        this.duration = duration;
        this.videoCoordinate = videoCoordinate;
        this.videoType = videoType;
        this.device = device;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLesperiodId() {
        return lesperiodId;
    }

    public void setLesperiodId(String lesperiodId) {
        this.lesperiodId = lesperiodId;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoCoordinate() {
        return videoCoordinate;
    }

    public void setVideoCoordinate(String videoCoordinate) {
        this.videoCoordinate = videoCoordinate;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
