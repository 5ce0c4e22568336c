package com.ralteria.slkbapp.entitys;

/**
 * One row of the class study-progress list (title, progress fraction, duration in seconds).
 */
public class ClassProgressBean {

    private String title;
    private String percentage;
    private String duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
