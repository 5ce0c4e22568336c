/*
 * Receives the study-progress reply for a RePlayRecordingActivity and then starts playback. A
 * reply with code 0 and a videoCoordinate stores a resume point in the activity's seekProgress,
 * which VodListener later uses to seek. Type 0 then sets up the player and plays either the first
 * entry of the intent's "url" quality list or its "filePath"; any other type plays videoUrl on the
 * existing player.
 */
package com.ralteria.slkbapp.activity

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.StudyProgressBean
import com.ralteria.slkbapp.utils.http.BaseObserver
import com.ralteria.slkbapp.utils.http.exception.ApiException

class CourseProgressObserver(val activity: RePlayRecordingActivity, private val type: Int
                             , private val videoUrl: String, context: Context)
    : BaseObserver<StudyProgressBean>(context) {

    override fun onSuccess(t: StudyProgressBean?) {
        t?.let {
            if (it.code == 0) {
                t.data?.let {
                    if (it.videoCoordinate != null)
                        // videoCoordinate is treated as seconds and kept as millisecond text, so
                        // 90 becomes "90000"; VodListener divides by 1000 again before seeking.
                        activity.seekProgress = (it.videoCoordinate.toLong() * 1000).toString()
                }
            }
        }
        if (type == 0) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = true

            // Playback below only starts if mVodPlayer is non-null after this call.
            activity.initVodPlayer(activity)

            if (activity.mVodPlayer != null) {
                if (activity.intent.hasExtra("url")) {

                    // playType records the branch taken: 0 for the quality list, 1 for the local
                    // file path.
                    activity.playType = 0

                    activity.qualityList = activity.intent.getParcelableArrayListExtra("url")

                    if (!activity.qualityList.isNullOrEmpty()) {

                        activity.findViewById<TextView>(R.id.qualityTv).text = activity.qualityList!![0].title

                        // The first quality entry is the default, and one fixed host prefix in its
                        // URL is swapped for another before playing.
                        activity.mVodPlayer!!.startPlay(activity.qualityList!![0].url.replace("http://YOUR_APP_ID.vod2.myqcloud.com", "http://vod.media-host.example"))
                    }

                } else {

                    activity.playType = 1

                    activity.mVodPlayer!!.startPlay(activity.intent.getStringExtra("filePath"))
                }
            }
        } else {

            // There is no init step here, so mVodPlayer must already exist or the !! throws.
            activity.mVodPlayer!!.startPlay(videoUrl.replace("http://YOUR_APP_ID.vod2.myqcloud.com", "http://vod.media-host.example"))
        }
    }

    /**
     * A failed request still starts type 0 playback, just without a resume point; other types
     * start nothing.
     */
    override fun onFail(e: ApiException?) {
        if (type == 0) {
            activity.findViewById<ImageView>(R.id.startIv).isSelected = true

            activity.initVodPlayer(activity)

            if (activity.mVodPlayer != null) {
                if (activity.intent.hasExtra("url")) {

                    activity.playType = 0

                    activity.qualityList = activity.intent.getParcelableArrayListExtra("url")

                    if (!activity.qualityList.isNullOrEmpty()) {

                        activity.findViewById<TextView>(R.id.qualityTv).text = activity.qualityList!![0].title

                        activity.mVodPlayer!!.startPlay(activity.qualityList!![0].url.replace("http://YOUR_APP_ID.vod2.myqcloud.com", "http://vod.media-host.example"))
                    }

                } else {

                    activity.playType = 1

                    activity.mVodPlayer!!.startPlay(activity.intent.getStringExtra("filePath"))
                }
            }
        }
    }
}
