package com.bokecc.sskt.base.callback;

/**
 * Stand-in for the CC classroom SDK's listener of the class starting and ending.
 */
public interface OnClassStatusListener {

    void onStart();

    void onStop();
}
