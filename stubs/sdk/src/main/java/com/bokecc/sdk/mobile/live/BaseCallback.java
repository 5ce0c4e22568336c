package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

/**
 * Stand-in for the CC live SDK's result callback of switching calls (play mode, line).
 */
public interface BaseCallback<T> {

    void onSuccess(T result);

    void onError(DWLiveException e);
}
