/*
 * When the response has code 0 and non-null data, opens WebsActivity with the given title and a
 * web URL built by prefixing ConstantUtils.OFFICE_TWO to the returned data.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.content.Intent

import vellador.zhixing.com.vellador.utils.ConstantUtils

import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class WholeUrlObserver(val activity: MockExamListActivity,val title: String,context: Context):BaseObserver<RespQrCodeBean>(context) {

    override fun onSuccess(t: RespQrCodeBean?) {
        if (t!=null&&t.code == 0&&t.data!=null){
            activity.startActivity(Intent(activity,WebsActivity::class.java).putExtra("webUrl", ConstantUtils.OFFICE_TWO+t.data).putExtra("title",title))
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
