package com.bokecc.sdk.mobile.live.Exception;

/**
 * Stand-in for the CC live SDK's error type: the failure that login and playback calls report to
 * their listeners.
 */
public class DWLiveException extends Exception {

    public DWLiveException(String message) {
        super(message);
    }
}
