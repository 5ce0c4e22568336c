/*
 * Holds the fields of a push message: a type string plus lesperiodId, skuId, orderId and spuType,
 * each a nullable String with a plain getter and setter.
 */
package com.ralteria.slkbapp.entitys;

/**
 * Push payload passed to LoadingActivity as the "alertBean" JSON extra.
 */
public class PushBean {

    /**
     * Nothing here restricts type to known values, and any field the payload lacks stays null.
     */
    private String type;
    private String lesperiodId;
    private String skuId;
    private String orderId;
    private String spuType;

    public PushBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLesperiodId() {
        return lesperiodId;
    }

    public void setLesperiodId(String lesperiodId) {
        this.lesperiodId = lesperiodId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSpuType() {
        return spuType;
    }

    public void setSpuType(String spuType) {
        this.spuType = spuType;
    }
}
