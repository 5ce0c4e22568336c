/*
 * Pairs a bank's name with its phone number, both mutable strings.
 */
package com.ralteria.slkbapp.entitys

class BankPhoneBean(
    var bankName:String,
    var bankPhone:String
) {
}
