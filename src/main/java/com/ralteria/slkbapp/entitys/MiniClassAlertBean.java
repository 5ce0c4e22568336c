/*
 * Holds a status code, a message and a list of DataBean entries, each with a sku id, name and
 * abstract. Both levels implement Serializable, so the whole object can go into a Bundle or Intent
 * as one value.
 */
package com.ralteria.slkbapp.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Mini-class (interview class) list of the user, shown in the home screen alert.
 */
public class MiniClassAlertBean implements Serializable {

    /**
     * A fixed serial version. Changing it, or changing the field layout incompatibly, makes
     * earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    /**
     * The list declared here must be a serializable implementation at runtime, such as ArrayList;
     * otherwise serializing this object throws NotSerializableException.
     */
    private List<DataBean> data;

    public MiniClassAlertBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One interview class.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String skuId;
        private String skuName;
        private String abstracts;

        public DataBean() {
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public void setAbstracts(String abstracts) {
            this.abstracts = abstracts;
        }
    }
}
