package com.bokecc.sskt.base.callback;

import org.json.JSONObject;

/**
 * Stand-in for the CC classroom SDK's listener of the interlude media's play position.
 */
public interface OnMediaSyncListener {

    void OnMediaSync(JSONObject json);
}
