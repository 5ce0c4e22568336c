/*
 * Holds one address as text fields plus a boolean selection flag, and moves it between Android
 * components through a Parcel. writeToParcel writes the eleven strings and then the flag as one
 * byte, and the protected Parcel constructor reads them back in exactly that order. CREATOR calls
 * that constructor, which is how Android rebuilds the object from a Parcel. Each code field
 * travels beside its name field, so province, city and area arrive as pairs of a code and a label.
 */
package com.ralteria.slkbapp.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipping address of the user. Parcelable because it is passed as the address and addressBean
 * extras. defaultFlag "1" marks the default address; check is the client's selection flag.
 */
public class UserAddressBean implements Parcelable {

    private String id;
    private String name;
    private String phone;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;
    private String addressMsg;
    private String defaultFlag;
    /**
     * A client-side flag that is still written into the Parcel, so a selection survives being
     * passed as an extra.
     */
    private boolean check;

    public UserAddressBean() {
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddressMsg() {
        return addressMsg;
    }

    public void setAddressMsg(String addressMsg) {
        this.addressMsg = addressMsg;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors, which holds because only strings and one
        // byte are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here and the read order in the Parcel constructor must match field for
        // field. A new field must go in at the same place in both, or every later value shifts
        // into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.provinceCode);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
        dest.writeString(this.areaCode);
        dest.writeString(this.areaName);
        dest.writeString(this.addressMsg);
        dest.writeString(this.defaultFlag);
        // The flag goes out as one byte, with true written as 1 and false as 0.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    }

    /**
     * Protected, so outside code gets instances through CREATOR. writeString and readString carry
     * null, so a null field comes back as null.
     */
    protected UserAddressBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.provinceCode = in.readString();
        this.provinceName = in.readString();
        this.cityCode = in.readString();
        this.cityName = in.readString();
        this.areaCode = in.readString();
        this.areaName = in.readString();
        this.addressMsg = in.readString();
        this.defaultFlag = in.readString();
        // Any nonzero byte reads as true, so the 1 written above comes back as true and the 0 as
        // false.
        this.check = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels the object,
     * so renaming it or making it non-static breaks reading the object back.
     */
    public static final Parcelable.Creator<UserAddressBean> CREATOR = new Parcelable.Creator<UserAddressBean>() {
        @Override
        public UserAddressBean createFromParcel(Parcel source) {
            return new UserAddressBean(source);
        }

        @Override
        public UserAddressBean[] newArray(int size) {
            // Returns an array of the given size with every slot null, which Parcel then fills
            // when it reads a typed array of these objects.
            return new UserAddressBean[size];
        }
    };
}
