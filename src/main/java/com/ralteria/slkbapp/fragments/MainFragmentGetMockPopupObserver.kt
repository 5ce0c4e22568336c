/*
 * Decides, after the mock-popup request, whether MainFragment shows the mock-contest start prompt
 * or moves on to getChooseSkuNote(aloneMini). The prompt appears only when code is 0, allowEnroll
 * is "1" and signUp is non-null and not "2". Every other response, and any failure, takes the
 * getChooseSkuNote path.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import com.ralteria.slkbapp.entitys.MockPopBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class MainFragmentGetMockPopupObserver(private val fragment: MainFragment, private val aloneMini: Boolean,context: Context?) :
    BaseObserver<MockPopBean>(context) {

    override fun onSuccess(t: MockPopBean?) {
        if(t?.code == 0){
            if(t.data.allowEnroll != null && t.data.allowEnroll == "1"){
                if(t.data.signUp != null && t.data.signUp != "2"){
                    // A null skuName or mockId becomes an empty string, so the prompt is still
                    // shown.
                    fragment.showMockBegin("您所在的班级" +
                            (if(t.data.skuName != null) t.data.skuName else "") +
                            "模考大赛已开启！",
                        if(t.data.mockId != null)t.data.mockId!! else "")
                }else{
                    fragment.getChooseSkuNote(aloneMini)
                }
            }else{
                fragment.getChooseSkuNote(aloneMini)
            }

        }else{
            fragment.getChooseSkuNote(aloneMini)
        }
    }

    override fun onFail(e: ApiException) {
        fragment.getChooseSkuNote(aloneMini)
    }
}
