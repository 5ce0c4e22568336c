/*
 * Opens WebsActivity for a URL returned by the server and passes the page title given at
 * construction. Only a non-null response with code 0 and non-null data starts the activity; every
 * other response and any failure are ignored.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent

import vellador.zhixing.com.vellador.utils.ConstantUtils

import com.ralteria.slkbapp.activity.WebsActivity
import com.ralteria.slkbapp.entitys.RespQrCodeBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

public class WholeUrlObserver : BaseObserver<RespQrCodeBean> {

    var fragment : ClassDetailMeetFragment
    var title : String

    constructor(fragment : ClassDetailMeetFragment,title : String,context: Context?) : super(context) {
        this.fragment= fragment
        this.title= title
    }

    override fun onSuccess(t: RespQrCodeBean?) {
        if (t != null) {
            if (t.code==0){
                if (t.data!=null){
                    // The web URL is ConstantUtils.OFFICE_TWO with the returned data appended,
                    // sent under the extras "webUrl" and "title".
                    fragment.startActivity(
                        Intent(fragment.activity, WebsActivity::class.java)
                            .putExtra("webUrl",ConstantUtils.OFFICE_TWO+t.data)
                            .putExtra("title",title))
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {
        //do nothing
    }

}
