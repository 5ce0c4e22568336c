/*
 * Groups four mutable strings into one value with generated equality and copying.
 */
package com.ralteria.slkbapp.entitys

data class JsBridgeBean(
    var appid: String,
    var randstr: String,
    var ret: String,
    var ticket: String
)
