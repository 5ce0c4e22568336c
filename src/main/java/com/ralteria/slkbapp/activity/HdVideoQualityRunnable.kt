/*
 * Builds the line list for the settings fragment from the quality entries it receives.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.pojo.LiveQualityInfo
import com.ralteria.slkbapp.entitys.LiveQualityBean

internal class HdVideoQualityRunnable(private val listener: LiveActivityDwLiveListener, private val liveQualityInfos: List<LiveQualityInfo>?) : Runnable {

    override fun run() {
        if (listener.activity.isFinishing) {
            return
        }
        val liveQualityBeans = ArrayList<LiveQualityBean>()
        // Each entry keeps its quality, only the first is checked, and labels number from 1: three
        // entries give labels ending 1, 2 and 3.
        for ((i, info) in liveQualityInfos!!.withIndex()) {
            val liveQualityBean = LiveQualityBean()
            liveQualityBean.setQuality(info.quality)
            liveQualityBean.setCheck(i == 0)
            liveQualityBean.setDesc("线路" + (i + 1))
            liveQualityBeans.add(liveQualityBean)
        }
        // The list is built even when the settings fragment is null, and is then dropped.
        if (listener.activity.liveSettingFragment != null) {
            listener.activity.liveSettingFragment!!.setData(liveQualityBeans)
        }
    }
}
