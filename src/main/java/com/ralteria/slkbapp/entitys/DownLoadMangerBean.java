/*
 * Holds one row of the download manager list as plain mutable fields. It has only the implicit
 * no-argument constructor, so every field is filled through setters. It repeats most fields of
 * DownLoadEntity but has no id, examType or progressPosition, so copying a record into it drops
 * those three values. For the same reason, a row cannot be traced back to its stored record by id.
 * The two booleans have no counterpart in DownLoadEntity.
 */
package com.ralteria.slkbapp.entitys;

/**
 * A row of the download manager: a copy of a DownLoadEntity plus the edit-mode flags.
 */
public class DownLoadMangerBean {

    private String classTitle;
    private String skuId;
    private String courseTitle;
    private String courseId;
    private String lesperiod;
    private String lesperiodName;
    private String downloadUrl;
    private String filePath;
    private String userId;
    private String imageUrl;
    private String keyVal;
    /**
     * Holds a value copied from the state of DownLoadEntity; a bean that was never filled reports
     * 0.
     */
    private int state;
    private int type;
    /**
     * Boxed as in DownLoadEntity, so a copied null stays null and must be checked before unboxing.
     */
    private Long downLocation;
    private Long fileSize;
    /**
     * Both flags default to false for a new row, so rows start out of edit mode and unchecked.
     */
    private boolean show;
    private boolean check;

    public String getClassTitle() {
        return classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLesperiod() {
        return lesperiod;
    }

    public void setLesperiod(String lesperiod) {
        this.lesperiod = lesperiod;
    }

    public String getLesperiodName() {
        return lesperiodName;
    }

    public void setLesperiodName(String lesperiodName) {
        this.lesperiodName = lesperiodName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKeyVal() {
        return keyVal;
    }

    public void setKeyVal(String keyVal) {
        this.keyVal = keyVal;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getDownLocation() {
        return downLocation;
    }

    public void setDownLocation(Long downLocation) {
        this.downLocation = downLocation;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
