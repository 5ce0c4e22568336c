/*
 * Stores each seek-bar progress change in the activity's mProgress and logs an analytics event
 * with the sku and relation ids when a drag starts. On release it posts a SeekRunnable that seeks
 * to the stored value.
 */
package com.ralteria.slkbapp.activity

import android.widget.SeekBar

import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class SeekBarListener(val activity: RePlayRecordingActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        activity.mProgress = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

        val hashMap = HashMap<String, String>()
        hashMap["skuid"] = activity.skuId
        hashMap["lesperiodId"] = activity.relationId
        MobclickAgent.onEvent(activity, "event238", hashMap)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        activity.runOnUiThread(SeekRunnable(this))
    }
}
