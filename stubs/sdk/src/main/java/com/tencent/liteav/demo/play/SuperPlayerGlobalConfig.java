package com.tencent.liteav.demo.play;

import com.tencent.rtmp.TXLiveConstants;

/**
 * Stand-in for the Tencent SuperPlayer demo module's global player settings: how the picture is
 * fitted and whether hardware decoding is on.
 */
public class SuperPlayerGlobalConfig {

    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    public boolean enableHWAcceleration = true;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
