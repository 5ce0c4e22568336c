package com.bokecc.sskt.base.callback;

/**
 * Stand-in for the CC classroom SDK's listener of the teacher's video controls on a member.
 */
public interface OnVideoControlListener {

    void OnVideoControl(String userId, String type);
}
