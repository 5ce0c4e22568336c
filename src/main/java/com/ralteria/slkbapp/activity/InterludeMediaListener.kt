/*
 * Shows or hides the InterCutVideoView when the classroom sends an interlude media command as
 * JSON. A "handler" value of "close" hides and stops the view, and any other value shows it. In
 * both cases the same JSON is then passed to startInterludeMedia.
 */
package com.ralteria.slkbapp.activity

import android.util.Log
import android.view.View

import com.bokecc.sskt.base.callback.OnInterludeMediaListener
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.views.InterCutVideoView

import org.json.JSONObject

class InterludeMediaListener(private val activity: ClassRoomActivity) : OnInterludeMediaListener {

    override fun onInterlude(json: org.json.JSONObject?) {
        try {
            // A null command is ignored.
            if (json==null){
                return
            }
            // The view changes are posted to the UI thread, because this callback changes view
            // visibility.
            activity.runOnUiThread{
                Log.e("AA", "${json.getString("handler")}=======")
                if (json.getString("handler") == "close") {
                    activity.findViewById<InterCutVideoView>(R.id.interCutVideoView).visibility = View.GONE
                    // Visibility is set on the view itself and also through setICVVVisibility;
                    // onStop runs only for a close command.
                    activity.findViewById<InterCutVideoView>(R.id.interCutVideoView).onStop()
                    activity.findViewById<InterCutVideoView>(R.id.interCutVideoView).setICVVVisibility(View.GONE)
                } else {
                    activity.findViewById<InterCutVideoView>(R.id.interCutVideoView).visibility = View.VISIBLE
                    activity.findViewById<InterCutVideoView>(R.id.interCutVideoView).setICVVVisibility(View.VISIBLE)
                }
                // This also runs after a close, so the stopped view still receives the close
                // command.
                activity.findViewById<InterCutVideoView>(R.id.interCutVideoView).startInterludeMedia(json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
