package com.bokecc.sskt.base.callback;

import org.json.JSONObject;

/**
 * Stand-in for the CC classroom SDK's listener of interlude media (audio or video the teacher
 * plays into the room); the JSON carries "handler" ("close" when it stops) and the media.
 */
public interface OnInterludeMediaListener {

    void onInterlude(JSONObject json);
}
