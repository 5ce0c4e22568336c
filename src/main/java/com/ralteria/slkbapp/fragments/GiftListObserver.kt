/*
 * Handles a BeanGiftList response for MainFragment. A non-empty list makes the fragment show its
 * gift pop for the BeanManinGift.Data given at construction. An empty response, and any failure,
 * runs one fallback that checks whether the "showAddressPop" preference equals today's value from
 * ToolUtils.getTodayDay(). It then calls getUserNotSignOrderList or getUserNotAddressOrderList, as
 * ChooseSkuNoteObserver does.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context

import vellador.zhixing.com.vellador.utils.SPUtils

import com.ralteria.slkbapp.entitys.BeanGiftList
import com.ralteria.slkbapp.entitys.BeanManinGift
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

/**
 * The held data, not the received list, is what showGiftPop is given; aloneMini only steers the
 * fallback.
 */
class GiftListObserver(private val fragment: MainFragment, private val data: BeanManinGift.Data, private val aloneMini:Boolean, context: Context?) : BaseObserver<BeanGiftList>(context) {
    override fun onSuccess(t: BeanGiftList?) {
        // Needs code 0 and a non-null, non-empty list; a null response or any other code falls
        // through.
        if (t != null && t.code == 0 && t.data!=null && t.data.isNotEmpty()) {
            fragment.showGiftPop(data)
        } else {
            // Returns silently when the fragment has no activity, since the preference lookup
            // needs it.
            val activity = fragment.activity ?: return
            // Address pop already shown today: skip it
            if (SPUtils.getStringPreference(activity,"jswApp","showAddressPop","")!=null
                && SPUtils.getStringPreference(activity,"jswApp","showAddressPop","")==ToolUtils.getTodayDay()
            ) {
                // With aloneMini set, a same-day match ends here without another request.
                if (!aloneMini){
                    fragment.getUserNotSignOrderList()
                }
            } else {
                fragment.getUserNotAddressOrderList(aloneMini)
            }
        }
    }


    /**
     * Mirrors the else branch of onSuccess, so failures follow the same day-based choice.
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
