package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getListBySkuIdAndUserId: the user's orders of an expired class.
 */
public class ExpiryCourseBean {

    private int code;
    private String message;
    private List<DataBean> data;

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
     * An order; orderModel 3 means the tail payment is still due.
     */
    public static class DataBean {

        private int orderModel;

        public int getOrderModel() {
            return orderModel;
        }

        public void setOrderModel(int orderModel) {
            this.orderModel = orderModel;
        }
    }
}
