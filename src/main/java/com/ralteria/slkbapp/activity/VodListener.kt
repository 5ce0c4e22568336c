/*
 * Reacts to player events by keeping the play button's selected state in step with playback,
 * applying the pending resume seek, and posting progress events through the seek bar to
 * PlayProgressRunnable. Four listed negative codes get a generic failure toast, and any other
 * negative code stops playback and shows the event's message.
 */
package com.ralteria.slkbapp.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToastUtil
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer

class VodListener(val activity: RePlayRecordingActivity) : ITXVodPlayListener {

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {

        if (event == 2013) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = true
        } else if (event == 2003) {

            // A seekProgress other than "0" is a resume point in ms from CourseProgressObserver.
            // It is applied once and then reset, so later events with this code do not seek again.
            if (activity.seekProgress != "0") {
                activity.mVodPlayer!!.seek(activity.seekProgress.toInt() / 1000)

                activity.seekProgress = "0"
            }

            activity.findViewById<ImageView>(R.id.startIv).isSelected = true
        } else if (event == 2006) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = false
        } else if (event == 2005 && param != null)

            activity.findViewById<SeekBar>(R.id.replaySeekBar).post(PlayProgressRunnable(this, param))
        else if (event == -2310 || event == -2311 || event == -2305 || event == -2301) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = false

            ToastUtil.showShort(activity, "播放失败")
        }

        //错误
        if (event < 0 && event != -2310 && event != -2305 && event != -2311 && event != -2301) {

            // The button is only reset when a player exists, but the message toast is shown either
            // way.
            if (activity.mVodPlayer != null) {
                activity.mVodPlayer!!.stopPlay(true)
                activity.findViewById<ImageView>(R.id.startIv).isSelected = false
            }

            ToastUtil.showShort(activity, param!!.getString("EVT_MSG"))
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
    }
}
