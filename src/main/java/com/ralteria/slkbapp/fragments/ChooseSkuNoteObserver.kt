/*
 * Handles a BeanManinGift response for MainFragment. A response with data passes its productSkuId,
 * the data and aloneMini to the fragment's getGiftList. Any other response, and any failure, runs
 * one fallback. If the stored "showAddressPop" value in "jswApp" equals ToolUtils.getTodayDay(),
 * getUserNotSignOrderList runs unless aloneMini is set. Otherwise
 * getUserNotAddressOrderList(aloneMini) runs.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.entitys.BeanManinGift
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class ChooseSkuNoteObserver(private val fragment: MainFragment,private val aloneMini:Boolean, context: Context?) : BaseObserver<BeanManinGift>(context) {
    override fun onSuccess(t: BeanManinGift?) {
        if (t != null && t.code == 0 && t.data!=null) {
            fragment.getGiftList(t.data.productSkuId,t.data,aloneMini)
        } else {
            // With the fragment detached there is no Context for the preference read, so the
            // fallback is skipped entirely.
            val activity = fragment.activity ?: return
            // Address pop already shown today: skip it
            if (SPUtils.getStringPreference(activity,"jswApp","showAddressPop","")!=null
                && SPUtils.getStringPreference(activity,"jswApp","showAddressPop","")==ToolUtils.getTodayDay()
            ) {
                // When aloneMini is true this path requests nothing further.
                if (!aloneMini){
                    fragment.getUserNotSignOrderList()
                }
            } else {
                fragment.getUserNotAddressOrderList(aloneMini)
            }
        }
    }


    /**
     * Repeats the else branch of onSuccess, so a failed request is treated like a response without
     * data.
     */
    override fun onFail(e: ApiException?) {
        val activity = fragment.activity ?: return
        if (SPUtils.getStringPreference(activity,"jswApp","showAddressPop","")!=null
            && SPUtils.getStringPreference(activity,"jswApp","showAddressPop","")==ToolUtils.getTodayDay()
        ) {
            if (!aloneMini){
                fragment.getUserNotSignOrderList()
            }
        } else {
            fragment.getUserNotAddressOrderList(aloneMini)
        }
    }
}
