package com.bokecc.ccdocview;

import android.content.Context;

/**
 * Stand-in for the CC document module's screen measuring helper.
 */
public class DensityUtil {

    /** The screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
