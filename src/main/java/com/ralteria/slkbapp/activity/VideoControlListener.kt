/*
 * A singleton that receives video control callbacks and ignores them.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sskt.base.callback.OnVideoControlListener

internal object VideoControlListener : OnVideoControlListener {
    override fun OnVideoControl(p0: String?, p1: String?) {

    }
}
