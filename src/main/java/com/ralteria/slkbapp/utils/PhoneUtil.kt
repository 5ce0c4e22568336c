/*
 * Checks that a string is eleven digits: 1, then 3 to 9, then nine more digits. A null string
 * fails the check.
 */
package com.ralteria.slkbapp.utils

/**
 * 手机号工具：判断是否为大陆手机号（1 开头，第二位 3-9，共 11 位数字）。
 */
object PhoneUtil {

    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    @JvmStatic
    fun isMobileNO(mobile: String?): Boolean {
        return mobile != null && MOBILE.matches(mobile)
    }
}
