package com.bokecc.sskt.base.callback;

/**
 * Stand-in for the CC classroom SDK's result callback of room calls (join, leave, publish,
 * subscribe).
 */
public interface CCAtlasCallBack<T> {

    void onSuccess(T result);

    void onFailure(int errCode, String errMsg);
}
