package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CC live SDK's document (slides and drawing) view. It draws nothing: there is
 * no document stream; it only keeps the settings the app makes.
 */
public class DocView extends View {

    private boolean scrollable = true;

    public DocView(Context context) {
        super(context);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Clears the teacher's drawing on the page; there is none. */
    public void clearDrawInfo() {
        invalidate();
    }

    public void release() {
    }
}
