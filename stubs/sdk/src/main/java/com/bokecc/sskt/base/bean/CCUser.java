package com.bokecc.sskt.base.bean;

/**
 * Stand-in for the CC classroom SDK's room member. userRole: 0 teacher, 1 student on the mic
 * (talker), 4 assistant.
 */
public class CCUser {

    private final String userId;
    private final String userName;
    private final int userRole;
    private final String userAvatar;
    private final UserSetting userSetting;

    public CCUser(String userId, String userName, int userRole, String userAvatar, UserSetting userSetting) {
        this.userId = userId;
        this.userName = userName;
        this.userRole = userRole;
        this.userAvatar = userAvatar;
        this.userSetting = userSetting;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }
}
