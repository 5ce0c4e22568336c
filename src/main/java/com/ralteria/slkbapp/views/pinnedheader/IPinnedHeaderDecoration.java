package com.ralteria.slkbapp.views.pinnedheader;

import android.graphics.Rect;

/**
 * Exposes where the pinned header is drawn and which adapter item it shows.
 */
public interface IPinnedHeaderDecoration {
    /**
     * 获取当前的吸顶view的Rect
     * @return rect of current pinned view in recyclerview
     */
    Rect getPinnedHeaderRect();

    /**
     * 获取当前的吸顶view的position
     * @return the position of pinned header view in adapter
     */
    int getPinnedHeaderPosition();
}
