/*
 * Reacts to player events for the replay screen. It toggles the play button's selected state and
 * applies a pending start position once the first frame arrives. Progress updates go to a runnable
 * posted on the seek bar, and failures are reported with a toast. Negative codes fall into two
 * groups handled by separate checks.
 */
package com.ralteria.slkbapp.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToastUtil
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer

class RePlayLocalRecordingActivityVodListener(val activity: RePlayLocalRecordingActivity) : ITXVodPlayListener {

    override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, param: Bundle?) {
        // 2013: 点播已准备好
        if (event == 2013) {

            (activity.findViewById(R.id.startIv) as ImageView).isSelected = true
        } else if (event == 2003) {
            // 2003: 收到首帧画面

            if (activity.seekProgress != "0") {
                //            需要先等视频开始播放然后来重新设置视频的播放进度时间
                activity.mVodPlayer!!.seek(activity.seekProgress.toInt() / 1000)
                // Resetting to "0" makes the pending seek run only once; seekProgress is in
                // milliseconds, so "90000" seeks to 90 seconds.
                activity.seekProgress = "0"
            }
            (activity.findViewById(R.id.startIv) as ImageView).isSelected = true
        } else if (event == 2006) {
            // 2006: 播放结束
            (activity.findViewById(R.id.startIv) as ImageView).isSelected = false
        } else if (event == 2005) {
            // 2005: 播放进度
            if (null == param) return

            val seekBar = activity.findViewById(R.id.replaySeekBar) as SeekBar
            // Posting to the seek bar runs the update on its UI thread with this event's bundle.
            seekBar.post(RePlayLocalRecordingActivityVodListenerPlayEventRunnable(activity,param))
        } else if (event == -2310 || event == -2311 || event == -2305
                || event == -2301) {
            val startIv = activity.findViewById(R.id.startIv) as ImageView
            startIv.isSelected = false
            ToastUtil.showShort(activity, "播放失败")
        }
        // 其余的错误事件：停止播放并提示错误信息
        if (event < 0 && (event != -2310 && event != -2305 &&
                        event != -2311 && event != -2301)) {
            if (null != activity.mVodPlayer) {
                activity.mVodPlayer!!.stopPlay(true)
                val startIv = activity.findViewById(R.id.startIv) as ImageView
                startIv.isSelected = false
            }
            ToastUtil.showShort(activity, param!!.getString("EVT_MSG"))
        }
    }

    override fun onNetStatus(p0: TXVodPlayer?, p1: Bundle?) {

    }

}
