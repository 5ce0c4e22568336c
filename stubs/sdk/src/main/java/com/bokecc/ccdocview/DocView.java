package com.bokecc.ccdocview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the CC document module's whiteboard view of the classroom. No document is
 * streamed: it is a white board of the size the app sets, with nothing drawn on it.
 */
public class DocView extends View {

    private int boardWidth;
    private int boardHeight;
    private boolean gestureAction;

    public DocView(Context context) {
        super(context);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the board. */
    public void clearAll() {
        invalidate();
    }

    /** Makes the view a white board of width x height pixels. */
    public void setWhiteboard(int width, int height, boolean isWhiteboard) {
        boardWidth = width;
        boardHeight = height;
        setBackgroundColor(Color.WHITE);
        requestLayout();
    }

    /** The web page view shows animated documents only; none are shown here, so it is hidden. */
    public void setDocWebViewSetVisibility(DocWebView docWebView) {
        if (docWebView != null) {
            docWebView.setVisibility(View.GONE);
        }
    }

    /** Whether the board takes the user's touches (zoom, page turns). */
    public void setGestureAction(boolean gestureAction) {
        this.gestureAction = gestureAction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (boardWidth > 0 && boardHeight > 0) {
            setMeasuredDimension(resolveSize(boardWidth, widthMeasureSpec), resolveSize(boardHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
