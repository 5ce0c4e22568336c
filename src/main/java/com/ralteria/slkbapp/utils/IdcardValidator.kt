/*
 * A 15-character number must be all digits, and its YYMMDD at positions 6–11, read as 19YYMMDD,
 * must be a real date. An 18-character number is uppercased first, so a lowercase x is accepted.
 * Its first 17 characters must be digits and the last a digit or X. Its birth date at positions
 * 6–13 must be a real date, and its check character must match the weighted sum. isDate also
 * rejects future dates and years before 1900.
 */
package com.ralteria.slkbapp.utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 居民身份证号校验：18 位（出生日期 + 校验码）与 15 位旧号码（出生日期）。
 */
class IdcardValidator {

    /** 15 位或 18 位身份证号是否有效 */
    fun isValidatedAllIdcard(idcard: String?): Boolean {
        if (idcard == null) {
            return false
        }
        return when (idcard.length) {
            // For example, a birth part of 850230 becomes 19850230, which fails the strict parse.
            15 -> idcard.all { it.isDigit() } && isDate("19" + idcard.substring(6, 12))
            18 -> isValidate18Idcard(idcard.uppercase(Locale.ROOT))
            else -> false
        }
    }

    private fun isValidate18Idcard(idcard: String): Boolean {
        if (!idcard.substring(0, 17).all { it.isDigit() } || !(idcard[17].isDigit() || idcard[17] == 'X')) {
            return false
        }
        if (!isDate(idcard.substring(6, 14))) {
            return false
        }
        var sum = 0
        for (i in 0 until 17) {
            // The check character is CHECK_CODES at sum mod 11. For example, a sum of 35 leaves 2,
            // so the last character must be 'X'.
            sum += (idcard[i] - '0') * WEIGHTS[i]
        }
        return CHECK_CODES[sum % 11] == idcard[17]
    }

    /** yyyyMMdd 是否为真实存在且不晚于今天的日期 */
    private fun isDate(yyyyMMdd: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.ROOT)
        // Strict parsing makes a date such as 20230230 throw instead of rolling over into March.
        format.isLenient = false
        return try {
            val date = format.parse(yyyyMMdd)
            // The parsed date is midnight in the default time zone. A birth date later than now,
            // or a year below 1900, fails.
            date != null && date.time <= System.currentTimeMillis() && yyyyMMdd.substring(0, 4).toInt() >= 1900
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        private val CHECK_CODES = charArrayOf('1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2')
    }
}
