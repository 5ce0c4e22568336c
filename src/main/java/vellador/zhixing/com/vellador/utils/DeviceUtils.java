/*
 * Reads the size of the current display, with a fallback for when the window manager gives no
 * usable size.
 */
package vellador.zhixing.com.vellador.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备信息。
 */
public class DeviceUtils {

    /**
     * Only static methods are offered, so no instance can be created.
     */
    private DeviceUtils() {
    }

    /**
     * 当前屏幕可用区域的宽高（px），随横竖屏变化
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getSize reports the area usable by apps, which can be smaller than the physical
            // screen.
            wm.getDefaultDisplay().getSize(point);
        }
        // This falls back to display metrics when there is no window manager or it reported a zero
        // dimension.
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }
}
