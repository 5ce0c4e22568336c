/*
 * Stores one download record as plain mutable fields. A record is built either empty and filled
 * through setters, or in one step through the all-fields constructor. Text fields link the record
 * to its class, course, lesson and user, and to the remote address and the local file. The int and
 * Long fields carry its state, kind and byte counts. Nothing here checks values or keeps fields
 * consistent with each other, so state and sizes change only when a caller sets them.
 */
package com.ralteria.slkbapp.entitys;

/**
 * greenDAO entity for one downloaded lesson or courseware. state: 0 waiting, 1 downloading, 2
 * paused, 3 done.
 */
public class DownLoadEntity {

    /**
     * Boxed Long, so it may be null; assigning it to a long while it is null throws
     * NullPointerException.
     */
    private Long id;
    private String classTitle;
    private String skuId;
    private String keyVal;
    private String courseTitle;
    private String courseId;
    private String lesperiod;
    private String lesperiodName;
    private String downloadUrl;
    private String filePath;
    private String imageUrl;
    private String userId;
    /**
     * Plain int that defaults to 0, the waiting state, when the record is built through the empty
     * constructor.
     */
    private int state;
    private int type;
    private int examType;
    /**
     * Kept as a boxed Long like fileSize and progressPosition, so all three may be null and need a
     * null check before arithmetic or unboxing.
     */
    private Long downLocation;
    private Long fileSize;
    private Long progressPosition;

    /**
     * Leaves every reference field null and every int 0; callers fill in the record through
     * setters.
     */
    public DownLoadEntity() {
    }

    /**
     * Assigns every parameter to the field of the same name, in the field order above, with no
     * checks. Many parameters share a type, so passing two Strings or two Longs in swapped
     * positions still compiles and silently stores them in the wrong fields. Keep callers in step
     * with this order whenever a field is added or moved.
     */
    public DownLoadEntity(
            Long id,
            String classTitle,
            String skuId,
            String keyVal,
            String courseTitle,
            String courseId,
            String lesperiod,
            String lesperiodName,
            String downloadUrl,
            String filePath,
            String imageUrl,
            String userId,
            int state,
            int type,
            int examType,
            Long downLocation,
            Long fileSize,
            Long progressPosition) {
        this.id = id;
        this.classTitle = classTitle;
        this.skuId = skuId;
        this.keyVal = keyVal;
        this.courseTitle = courseTitle;
        this.courseId = courseId;
        this.lesperiod = lesperiod;
        this.lesperiodName = lesperiodName;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.imageUrl = imageUrl;
        this.userId = userId;
        this.state = state;
        this.type = type;
        this.examType = examType;
        this.downLocation = downLocation;
        this.fileSize = fileSize;
        this.progressPosition = progressPosition;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getKeyVal() {
        return keyVal;
    }

    public void setKeyVal(String keyVal) {
        this.keyVal = keyVal;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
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

    public Long getProgressPosition() {
        return progressPosition;
    }

    public void setProgressPosition(Long progressPosition) {
        this.progressPosition = progressPosition;
    }
}
