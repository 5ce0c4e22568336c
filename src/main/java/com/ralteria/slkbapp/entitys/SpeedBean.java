package com.ralteria.slkbapp.entitys;

/**
 * One playback speed entry (for example "1.25x") of the speed popup; check marks the current one.
 */
public class SpeedBean {

    private String title;
    private boolean check;

    public SpeedBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
