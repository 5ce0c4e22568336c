/*
 * Represents one selectable quality with a title, a url and a checked flag, and can be passed two
 * ways: as an Android Parcel through writeToParcel and CREATOR, or by Java serialization. The
 * parcel constructor must read the fields in the same order writeToParcel writes them.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One video quality choice (title and url) passed between the playback screens.
 */
public class QualityBean implements Parcelable, Serializable {

    /**
     * Pinned so the serialization stream id does not depend on the default the runtime would
     * compute from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String url;
    private boolean check;

    public QualityBean() {
    }

    /**
     * Reads title, url, then the flag byte in exactly the writeToParcel order; reordering either
     * side scrambles the fields.
     */
    protected QualityBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        // The flag travels as a byte, written as 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        check = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public static final Creator<QualityBean> CREATOR = new Creator<QualityBean>() {
        @Override
        public QualityBean createFromParcel(Parcel in) {
            return new QualityBean(in);
        }

        @Override
        public QualityBean[] newArray(int size) {
            return new QualityBean[size];
        }
    };
}
