package com.bokecc.sskt.base.common.exception;

/**
 * Stand-in for the CC classroom SDK's error of stream calls (subscribe, create local stream).
 */
public class StreamException extends Exception {

    public StreamException(String message) {
        super(message);
    }
}
