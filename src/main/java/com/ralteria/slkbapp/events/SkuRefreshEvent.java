/*
 * Carries one sku id, set once by the constructor and read through getId.
 */
package com.ralteria.slkbapp.events;

/**
 * 规格选择：选中的规格组合对应的商品 id（skuId）。
 */
public class SkuRefreshEvent {

    private String id;

    public SkuRefreshEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
