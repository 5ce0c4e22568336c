package com.bokecc.ccdocview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CC document module's web page view of animated documents. It shows nothing;
 * DocView shows or hides it.
 */
public class DocWebView extends View {

    public DocWebView(Context context) {
        super(context);
    }

    public DocWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
