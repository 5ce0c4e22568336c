/*
 * A flattened copy of a download record plus a selection flag, built either empty or from a
 * DownLoadEntity. The entity's values are copied once at construction, so setters called on the
 * entity afterwards do not change this object.
 */
package com.ralteria.slkbapp.entitys;

/**
 * A downloaded lesson row, copied from a DownLoadEntity, with a selection flag.
 */
public class MyCourseLessonBean {

    private boolean select;
    private String courseTitle;
    private String courseId;
    private String skuId;
    private String lesperiod;
    private String lesperiodName;
    /**
     * The path as read from the entity; nothing here checks that the file still exists.
     */
    private String filePath;
    /**
     * type and examType are copied as plain ints with no range check.
     */
    private int type;
    private int examType;

    public MyCourseLessonBean() {
    }

    /**
     * A null entity is accepted. select is still set, and every copied field keeps its default:
     * null for strings, 0 for type and examType.
     */
    public MyCourseLessonBean(boolean select, DownLoadEntity entity) {
        this.select = select;
        // Without this guard, the getter calls below would throw NullPointerException when no
        // entity is given.
        if (entity != null) {
            this.courseTitle = entity.getCourseTitle();
            this.courseId = entity.getCourseId();
            this.skuId = entity.getSkuId();
            this.lesperiod = entity.getLesperiod();
            this.lesperiodName = entity.getLesperiodName();
            this.filePath = entity.getFilePath();
            this.type = entity.getType();
            this.examType = entity.getExamType();
        }
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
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

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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
}
