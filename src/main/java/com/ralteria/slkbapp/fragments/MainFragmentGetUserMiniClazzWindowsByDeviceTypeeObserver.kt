/*
 * Handles the mini-class window request, the step after today's reminders. A successful, non-empty
 * result is shown on the UI thread through fragment.showMiniAlert. Otherwise the fragment goes on
 * to the mock-popup request, or straight to getChooseSkuNote when the stored "getMockPopup" value
 * matches today.
 */
package com.ralteria.slkbapp.fragments

import android.content.Context
import android.content.Intent
import vellador.zhixing.com.vellador.utils.SPUtils
import com.ralteria.slkbapp.activity.InterviewClassActivity
import com.ralteria.slkbapp.entitys.MiniClassAlertBean
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class MainFragmentGetUserMiniClazzWindowsByDeviceTypeeObserver(private val fragment: MainFragment,private val aloneMini: Boolean ,context: Context?)
    : BaseObserver<MiniClassAlertBean>(context) {

    override fun onSuccess(t: MiniClassAlertBean?) {
        // Without an attached activity there is nothing to show, so the chain stops here.
        if(fragment.activity == null){
            return
        }

        if(t?.code == 0 && t.data != null && !t.data.isEmpty()){

            if(t.data.size > 0){
                fragment.activity!!.runOnUiThread(
                    Runnable {
                        fragment.showMiniAlert(t)
                    }
                )

            }else{
                fragment.startActivity(Intent(fragment.activity, InterviewClassActivity::class.java)
                    .putExtra("skuId",t.data[0].skuId)
                    .putExtra("title",t.data[0].skuName)
                    .putExtra("content",if(t.data[0].abstracts != null){ t.data[0].abstracts }else{""}))
            }

        }else{
            // A stored "getMockPopup" value equal to ToolUtils.getTodayDay() skips the mock-popup
            // request for the rest of that day.
            if(SPUtils.getStringPreference(fragment.activity!!,
                    "jswApp", "getMockPopup","") != null &&
                SPUtils.getStringPreference(fragment.activity!!,
                    "jswApp", "getMockPopup","") == ToolUtils.getTodayDay()){
                fragment.getChooseSkuNote(aloneMini)
            }else{
                fragment.getMockPopup(aloneMini)
            }

        }

    }

    /**
     * A failed request ends the chain with no further step.
     */
    override fun onFail(e: ApiException?) {
    }
}
