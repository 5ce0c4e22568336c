/*
 * Captures List<AddressBean> as a full generic type so Gson can deserialize address lists.
 */
package com.ralteria.slkbapp.activity

import com.google.gson.reflect.TypeToken
import com.ralteria.slkbapp.entitys.AddressBean

class RefundSubmitActivityGetAddressTypeToken : TypeToken<List<AddressBean>>() {
}
