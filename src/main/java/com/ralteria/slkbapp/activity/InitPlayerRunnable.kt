/*
 * Builds the live player and wires it into the DWLive singleton. It creates the player with a
 * PlayerEventListener, stores groupId and hands the SDK the player, doc view, RTC renders and
 * listeners. Only after all of that does it start playback on mSurface.
 */
package com.ralteria.slkbapp.activity

import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveEngine
import com.bokecc.sdk.mobile.live.DWLivePlayer
import com.bokecc.sdk.mobile.live.rtc.CCRTCRender
import com.bokecc.sdk.mobile.live.widget.DocView
import com.ralteria.slkbapp.R

internal class InitPlayerRunnable(val activity: LiveActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing) {
            return
        }
        activity.player =
            DWLivePlayer(
                activity
            )
        activity.player!!.setPlayerEventListener(
            PlayerEventListener(
                this
            )
        )
        activity.dwLive = DWLive.getInstance()
        // groupId falls back to an empty string when there is no viewer or the viewer has no group
        // id, so it is never left null here.
        if (activity.dwLive!!.viewer != null) {
            val viewer = activity.dwLive!!.viewer
            if (viewer.getGroupId() != null) {
                val groupId = activity.dwLive!!.viewer.getGroupId()
                activity.groupId = groupId
            } else {
                activity.groupId = ""
            }
        } else {
            activity.groupId = ""
        }
        activity.dwLive?.setDWLivePlayer(activity.player)
        activity.dwLive?.setDWLivePlayDocView(activity.findViewById<DocView>(R.id.liveDocView))
        activity.dwLive?.setRtcClientParameters(activity.rtcListener, activity.findViewById<CCRTCRender>(R.id.svrLocalRender), activity.findViewById<CCRTCRender>(R.id.svrRemoteRender))
        activity.dwLive?.setDWLivePlayParams(activity.dwLiveListener, DWLiveEngine.getInstance().context)
        activity.dwLive?.start(activity.mSurface)
        // liveStartTime is set only when liveInfo is available right after start; otherwise it
        // keeps its previous value.
        if (activity.dwLive!!.liveInfo != null) {
            val liveInfo = activity.dwLive!!.liveInfo
            activity.liveStartTime = liveInfo.liveDuration
        }
    }

}
