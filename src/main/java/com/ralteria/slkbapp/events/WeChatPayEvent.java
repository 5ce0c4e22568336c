/*
 * Carries one payment result code, fixed at construction and exposed only through getCode.
 */
package com.ralteria.slkbapp.events;

/**
 * 微信支付结果：code 为微信返回的 errCode（0 成功，-2 用户取消，其他为失败）。
 */
public class WeChatPayEvent {

    private int code;

    public WeChatPayEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
