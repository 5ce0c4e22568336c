/*
 * Turns millisecond or second counts into clock-style strings or strings with Chinese units.
 * Negative input is clamped to zero before any division, so no result carries a minus sign.
 */
package com.ralteria.slkbapp.utils;

import java.util.Locale;

/**
 * 时长格式化：播放进度、倒计时、做题用时等。
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 毫秒 → mm:ss，超过一小时为 HH:mm:ss
     */
    public static String getFormatTime(int timeMs) {
        return getFormatTime((long) timeMs);
    }

    /**
     * 毫秒 → mm:ss，超过一小时为 HH:mm:ss
     */
    public static String getFormatTime(long timeMs) {
        // Fractional seconds are truncated: 59999 ms gives 59 seconds, shown as 00:59.
        long total = Math.max(0, timeMs) / 1000;
        long hours = total / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, total / 60 % 60, total % 60);
        }
        // Minutes here are below 60, because an hour or more took the branch above.
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    /**
     * 倒计时秒数 → HH:mm:ss，满一天时前面加 "N天"
     */
    public static String strForTime(long second) {
        long s = Math.max(0, second);
        long days = s / 86400;
        // Hours wrap within the day: 90061 s is 1 day plus 3661 s, printed as 1天01:01:01.
        String hms = String.format(Locale.US, "%02d:%02d:%02d", s % 86400 / 3600, s / 60 % 60, s % 60);
        return days > 0 ? days + "天" + hms : hms;
    }

    /**
     * 优惠券剩余秒数 → "N天HH时mm分ss秒"（不满一天时不显示天）
     */
    public static String strForTimeToCoupon(long second) {
        long s = Math.max(0, second);
        long days = s / 86400;
        String hms = String.format(Locale.US, "%02d时%02d分%02d秒", s % 86400 / 3600, s / 60 % 60, s % 60);
        return days > 0 ? days + "天" + hms : hms;
    }

    /**
     * 毫秒 → mm:ss（分钟不封顶，如 75 分钟为 75:00）
     */
    public static String strForMiddle(int timeMs) {
        // Minutes are not wrapped at 60: 4500000 ms is 4500 s, printed as 75:00.
        long total = Math.max(0, timeMs) / 1000;
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    /**
     * 秒数 → "H小时m分s秒"，为 0 的大单位不显示，如 "5分20秒"
     */
    public static String getFormatBigTime(long second) {
        long s = Math.max(0, second);
        long hours = s / 3600;
        long minutes = s / 60 % 60;
        long seconds = s % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Minutes are kept whenever hours show, even at zero: 3605 s gives 1小时0分5秒.
        if (hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(seconds).append("秒");
        return sb.toString();
    }
}
