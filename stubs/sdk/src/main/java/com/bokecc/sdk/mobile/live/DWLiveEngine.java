package com.bokecc.sdk.mobile.live;

import android.content.Context;

/**
 * Stand-in for the CC live SDK's engine, which holds the application context the SDK works in.
 * init() sets it; the players call init with their own context when nothing has.
 */
public class DWLiveEngine {

    private static final DWLiveEngine INSTANCE = new DWLiveEngine();

    private Context context;

    public static DWLiveEngine getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        INSTANCE.context = app != null ? app : context;
    }

    public Context getContext() {
        return context;
    }
}
