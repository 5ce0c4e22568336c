package com.ralteria.slkbapp.entitys;

import java.util.List;

/**
 * Response of getGiveawayOptionalBySkuId: the optional gifts of a sku; callers only test whether
 * the list is empty.
 */
public class BeanGiftList {

    private int code;
    private String message;
    private List<Object> data;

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

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
