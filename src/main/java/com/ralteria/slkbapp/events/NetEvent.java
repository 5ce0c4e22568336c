package com.ralteria.slkbapp.events;

/**
 * 网络状态变化：code 取 NetUtil.getNetWorkState 的值（-1 无网络，0 移动网络，1 WiFi）。
 */
public class NetEvent {

    private int code;

    public NetEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
