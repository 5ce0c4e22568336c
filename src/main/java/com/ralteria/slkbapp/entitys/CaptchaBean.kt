/*
 * Mirrors a captcha response whose envelope wraps a nested Data; both are data classes, so
 * equality compares field values.
 */
package com.ralteria.slkbapp.entitys

data class CaptchaBean(
    var code: Int,
    var `data`: Data,
    var message: String,
    var timestamp: String
) {
    data class Data(
        var captchaCode: String,
        var captchaMsg: String,
        var evilLevel: String,
        var getCaptchaTime: String,
        var requestId: String
    )
}
