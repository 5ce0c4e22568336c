/*
 * Flat reply model: code, message and timestamp are nullable; data is not.
 */
package com.ralteria.slkbapp.entitys

data class VipBean(
    var code: Int?,
    var data: String,
    var message: String?,
    var timestamp: String?
)
