/*
 * Reads the display height in pixels from the context's resource display metrics.
 */
package com.ralteria.slkbapp.utils

import android.content.Context

/**
 * 屏幕尺寸（像素）。
 */
object ScreenUtil {

    /** 屏幕高度（像素） */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
