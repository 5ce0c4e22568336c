/*
 * Each operation parses its operands through num, computes exactly with BigDecimal and rounds once
 * at the end with HALF_UP. toPlainString avoids exponent notation such as 1E+3. A negative scale
 * is treated as 0.
 */
package com.ralteria.slkbapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额运算：操作数是金额字符串（空或非数字按 0 算），结果按 scale 位小数四舍五入后返回字符串。
 */
public class BigDecimalUtils {

    private BigDecimalUtils() {
    }

    /** 加 */
    public static String add(String v1, String v2, int scale) {
        // For example, add("1.005", "", 2) computes 1.005 + 0, which rounds to "1.01".
        return toStr(num(v1).add(num(v2)), scale);
    }

    /** 减 */
    public static String sub(String v1, String v2, int scale) {
        return toStr(num(v1).subtract(num(v2)), scale);
    }

    /** 乘 */
    public static String mul(String v1, String v2, int scale) {
        return toStr(num(v1).multiply(num(v2)), scale);
    }

    /** 除，除数为 0 时结果为 0 */
    public static String div(String v1, String v2, int scale) {
        BigDecimal divisor = num(v2);
        // The signum check catches "0", "0.00", empty and non-numeric divisors, so BigDecimal's
        // divide-by-zero exception is never reached.
        if (divisor.signum() == 0) {
            return toStr(BigDecimal.ZERO, scale);
        }
        // Dividing straight to the scale also covers quotients that do not terminate. For example,
        // div("10", "3", 2) gives "3.33".
        return num(v1).divide(divisor, Math.max(0, scale), RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal num(String v) {
        if (v == null || v.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            // Trimming lets " 12.5 " parse. A value such as "1,000" throws and becomes 0.
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String toStr(BigDecimal value, int scale) {
        // setScale also pads, so "5" with scale 2 becomes "5.00".
        return value.setScale(Math.max(0, scale), RoundingMode.HALF_UP).toPlainString();
    }
}
