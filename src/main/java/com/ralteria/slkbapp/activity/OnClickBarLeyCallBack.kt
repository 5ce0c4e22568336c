/*
 * Empty callback for link-manager calls whose success and failure are both ignored.
 */
package com.ralteria.slkbapp.activity

import com.example.ccbarleylibrary.CCBarLeyCallBack

class OnClickBarLeyCallBack: CCBarLeyCallBack<Void> {
    override fun onSuccess(p0: Void?) {
    }

    override fun onFailure(err: String) {
    }

}
