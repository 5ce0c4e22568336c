package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's room description handed to a successful live login.
 */
public class RoomInfo {

    private final String id;
    private final String name;

    public RoomInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
