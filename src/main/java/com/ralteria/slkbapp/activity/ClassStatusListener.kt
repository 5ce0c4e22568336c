/*
 * Switches the classroom screen between its header hint and the video list when the class starts
 * or stops, always on the UI thread. On start, and only if the client reports the room as live, it
 * copies the chat manager's personal and room-wide mute flags into the activity and then calls
 * initCCDoc.
 */
package com.ralteria.slkbapp.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bokecc.sskt.base.callback.OnClassStatusListener
import com.ralteria.slkbapp.R

class ClassStatusListener(private val activity: ClassRoomActivity) : OnClassStatusListener {
    override fun onStart() {
        activity.runOnUiThread {
            // mCCAtlasClient must already be set when this callback fires; if the room is not
            // live, nothing changes.
            if (activity.mCCAtlasClient!!.isRoomLive) {
                activity.findViewById<LinearLayout>(R.id.headerLl).visibility=View.GONE
                activity.findViewById<RecyclerView>(R.id.mVideos).visibility=View.VISIBLE
                if (activity.mCCChatManager!=null){
                    activity.mCCChatManager!!.isGag
                    // Each mute flag is read only when the chat manager exists; otherwise banChat
                    // and banAllChat keep their earlier values.
                    activity.banChat=activity.mCCChatManager!!.isGag
                }
                if (activity.mCCChatManager!=null){
                    activity.mCCChatManager!!.isRoomGag
                    activity.banAllChat=activity.mCCChatManager!!.isRoomGag
                }
                activity.initCCDoc()
            }
        }
    }

    override fun onStop() {
        activity.runOnUiThread{
            // On stop the header comes back with a hint that the teacher's live session has ended.
            activity.findViewById<LinearLayout>(R.id.headerLl).visibility=View.VISIBLE
            activity.findViewById<TextView>(R.id.headerHintTv).text="老师直播已结束啦~"
            activity.findViewById<RecyclerView>(R.id.mVideos).visibility=View.GONE
        }
    }
}
