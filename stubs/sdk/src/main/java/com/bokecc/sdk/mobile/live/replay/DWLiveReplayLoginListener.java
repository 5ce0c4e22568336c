package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.Viewer;

/**
 * Stand-in for the CC SDK's replay login callback, an abstract class that callers construct and
 * override in different ways: onLogin(template, viewer), onLogin(template), or initCallBack. The
 * SDK calls onLogin(template, viewer) or onException; by default these pass on to
 * onLogin(template) and then initCallBack, so each listener gets exactly one answer.
 */
public abstract class DWLiveReplayLoginListener {

    public void onLogin(TemplateInfo templateInfo, Viewer viewer) {
        onLogin(templateInfo);
    }

    public void onLogin(TemplateInfo templateInfo) {
        initCallBack(true, null);
    }

    public void onException(DWLiveException exception) {
        initCallBack(false, exception.getMessage());
    }

    public void initCallBack(boolean success, String errorMsg) {
    }

    public void onLoginMode(ReplayLoginInfo.LoginMode loginMode) {
    }
}
