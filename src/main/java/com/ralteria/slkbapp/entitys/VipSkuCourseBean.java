package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getVipSku: the VIP skus a course can be upgraded from.
 */
public class VipSkuCourseBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public VipSkuCourseBean() {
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
     * A VIP sku: its id and sale price as a decimal string.
     */
    public static class DataBean {

        private String id;
        private String priceSale;

        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPriceSale() {
            return priceSale;
        }

        public void setPriceSale(String priceSale) {
            this.priceSale = priceSale;
        }
    }
}
