package com.bokecc.sdk.mobile.live.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CC live SDK's video-call render view (local or remote camera). It renders
 * nothing; it is a plain view the layout places and the app shows or hides.
 */
public class CCRTCRender extends View {

    public CCRTCRender(Context context) {
        super(context);
    }

    public CCRTCRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Frees the renderer; nothing is held. */
    public void release() {
    }
}
