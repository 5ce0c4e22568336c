/*
 * Models one gift event with its sender, gift and display data, plus counters that a queue updates
 * while the gift stays on screen. The seven-argument constructor fills the identity and display
 * fields and leaves the counters at their defaults: theSendGiftSize 1, theGiftCount 0,
 * theLatestRefreshTime 0 and check false. clone makes a shallow field copy through Object.clone,
 * which works only because the class declares Cloneable.
 */
package com.ralteria.slkbapp.entitys;

/**
 * One gift sent in a live room, queued on the gift RewardLayout. The theX accessors are the names
 * the gift queue uses (id, sender, combo count, last refresh time); clone() copies a queued gift.
 */
public class SendGiftBean implements Cloneable {

    private String theUserId;
    private int theGiftId;
    private String userName;
    private String giftName;
    /**
     * giftImg is an int while userImg is a String, so the two images are referenced in different
     * ways.
     */
    private int giftImg;
    /**
     * A long with no unit fixed here; it is stored exactly as given.
     */
    private long theGiftStay;
    private String userImg;
    private boolean check;
    /**
     * Starts at 1, so a gift built by either constructor counts as one sent until
     * setTheSendGiftSize changes it.
     */
    private int theSendGiftSize = 1;
    private int theGiftCount;
    /**
     * Stays 0 until set, so a reader that compares it with the current time sees an unrefreshed
     * gift as long past.
     */
    private long theLatestRefreshTime;

    public SendGiftBean() {
    }

    public SendGiftBean(String theUserId, int theGiftId, String userName, String giftName, int giftImg,
                        long theGiftStay, String userImg) {
        this.theUserId = theUserId;
        this.theGiftId = theGiftId;
        this.userName = userName;
        this.giftName = giftName;
        this.giftImg = giftImg;
        this.theGiftStay = theGiftStay;
        this.userImg = userImg;
    }

    public String getTheUserId() {
        return theUserId;
    }

    public void setTheUserId(String theUserId) {
        this.theUserId = theUserId;
    }

    public int getTheGiftId() {
        return theGiftId;
    }

    public void setTheGiftId(int theGiftId) {
        this.theGiftId = theGiftId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(int giftImg) {
        this.giftImg = giftImg;
    }

    public long getTheGiftStay() {
        return theGiftStay;
    }

    public void setTheGiftStay(long theGiftStay) {
        this.theGiftStay = theGiftStay;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getTheSendGiftSize() {
        return theSendGiftSize;
    }

    public void setTheSendGiftSize(int theSendGiftSize) {
        this.theSendGiftSize = theSendGiftSize;
    }

    public int getTheGiftCount() {
        return theGiftCount;
    }

    public void setTheGiftCount(int theGiftCount) {
        this.theGiftCount = theGiftCount;
    }

    public long getTheLatestRefreshTime() {
        return theLatestRefreshTime;
    }

    public void setTheLatestRefreshTime(long theLatestRefreshTime) {
        this.theLatestRefreshTime = theLatestRefreshTime;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field: primitives by value and the Strings by reference, which
        // is harmless because Strings are immutable. The counters of the copy then change
        // independently of the original.
        return super.clone();
    }
}
