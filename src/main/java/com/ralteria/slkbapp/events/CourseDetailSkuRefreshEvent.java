/*
 * Carries one sku id, set in the constructor and only read back afterward.
 */
package com.ralteria.slkbapp.events;

/**
 * 换课规格框点“确定”：所选规格对应的商品 id（skuId），没选全时为空串。
 */
public class CourseDetailSkuRefreshEvent {

    private String id;

    public CourseDetailSkuRefreshEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
