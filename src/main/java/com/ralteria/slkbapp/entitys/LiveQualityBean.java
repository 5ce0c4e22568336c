package com.ralteria.slkbapp.entitys;

/**
 * One live line choice in the live settings panel, built from the CC SDK quality list.
 */
public class LiveQualityBean {

    private int quality;
    private String desc;
    private boolean check;

    public LiveQualityBean() {
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
