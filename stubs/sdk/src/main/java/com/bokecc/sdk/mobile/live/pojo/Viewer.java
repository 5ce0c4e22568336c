package com.bokecc.sdk.mobile.live.pojo;

/**
 * Stand-in for the CC live SDK's viewer: the logged-in user of a live room, built from the login.
 */
public class Viewer {

    private final String id;
    private final String name;
    private final String groupId;

    public Viewer(String id, String name, String groupId) {
        this.id = id;
        this.name = name;
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }
}
