/*
 * A flat holder for one lesson period's schedule, media links, teacher, progress and exam
 * references, read and written only through plain accessors. Nearly every value is a String,
 * including dates, status, type, percentage and progress. Any ordering, comparison or arithmetic
 * must therefore parse the text and handle null, which every string field returns until set. The
 * single int, showTag, reads 0 instead.
 */
package com.ralteria.slkbapp.entitys;

/**
 * One lesson period inside a course chapter (ClassCourseBean records and ClassCourseItemBean data).
 */
public class ListLesperiodBean {

    private String id;
    private String name;
    private String type;
    private String status;
    /**
     * Begin and end dates are independent strings. Nothing here checks that beginDate comes before
     * endDate or that either can be parsed.
     */
    private String beginDate;
    private String endDate;
    /**
     * There are five separate URL fields, for live, playback and three video variants. Each is
     * stored as given and any of them may be null, so code choosing among them must check each one
     * before use.
     */
    private String urlLiveStudent;
    private String urlLivePlayback;
    private String urlVideoBd;
    private String urlVideoHd;
    private String urlVideoSource;
    private String teacherId;
    private String role;
    private String watchType;
    private String isExistDoc;
    /**
     * The percentage is text rather than a number. For example, "50" must be parsed before it can
     * be compared with 100, and parsing fails on null or empty text.
     */
    private String percentage;
    private String workStatus;
    private String workProgress;
    /**
     * examPaperId and userExamPaperId are set independently; nothing here links one to the other.
     */
    private String examPaperId;
    private String userExamPaperId;
    /**
     * The only primitive field, so when the source omits it, it reads as 0 rather than null like
     * the strings.
     */
    private int showTag;

    public ListLesperiodBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUrlLiveStudent() {
        return urlLiveStudent;
    }

    public void setUrlLiveStudent(String urlLiveStudent) {
        this.urlLiveStudent = urlLiveStudent;
    }

    public String getUrlLivePlayback() {
        return urlLivePlayback;
    }

    public void setUrlLivePlayback(String urlLivePlayback) {
        this.urlLivePlayback = urlLivePlayback;
    }

    public String getUrlVideoBd() {
        return urlVideoBd;
    }

    public void setUrlVideoBd(String urlVideoBd) {
        this.urlVideoBd = urlVideoBd;
    }

    public String getUrlVideoHd() {
        return urlVideoHd;
    }

    public void setUrlVideoHd(String urlVideoHd) {
        this.urlVideoHd = urlVideoHd;
    }

    public String getUrlVideoSource() {
        return urlVideoSource;
    }

    public void setUrlVideoSource(String urlVideoSource) {
        this.urlVideoSource = urlVideoSource;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getWatchType() {
        return watchType;
    }

    public void setWatchType(String watchType) {
        this.watchType = watchType;
    }

    public String getIsExistDoc() {
        return isExistDoc;
    }

    public void setIsExistDoc(String isExistDoc) {
        this.isExistDoc = isExistDoc;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkProgress() {
        return workProgress;
    }

    public void setWorkProgress(String workProgress) {
        this.workProgress = workProgress;
    }

    public String getExamPaperId() {
        return examPaperId;
    }

    public void setExamPaperId(String examPaperId) {
        this.examPaperId = examPaperId;
    }

    public String getUserExamPaperId() {
        return userExamPaperId;
    }

    public void setUserExamPaperId(String userExamPaperId) {
        this.userExamPaperId = userExamPaperId;
    }

    public int getShowTag() {
        return showTag;
    }

    public void setShowTag(int showTag) {
        this.showTag = showTag;
    }
}
