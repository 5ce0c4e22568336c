/*
 * Shows each VideoStreamView of the caller's mutable list as one cell of a horizontal video strip.
 * onCreateViewHolder sizes each new cell from the parent's width and spanCount. onBindViewHolder
 * moves the stream's current surface into the cell and writes the member name and the mic and
 * camera state. addVideoStream appends to the same list the adapter reads and then redraws every
 * cell.
 */
package com.ralteria.slkbapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.views.VideoStreamView

/**
 * 小班课的视频条：每格一路视频（画面、成员名、麦克风和摄像头状态）。spanCount 是视频条一屏
 * 横向放几格，格宽为视频条宽度除以它。
 */
class VideoAdapter(
        private val videoStreamViews: MutableList<VideoStreamView>,
        private val spanCount: Int,
        private val context: Context
) : RecyclerView.Adapter<VideoAdapter.VideoHolder>() {

    class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoFl: FrameLayout = itemView.findViewById(R.id.videoFl)
        val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        val stateTv: TextView = itemView.findViewById(R.id.stateTv)
    }

    /** 新订阅的一路视频排到最后。 */
    fun addVideoStream(videoStreamView: VideoStreamView) {
        videoStreamViews.add(videoStreamView)
        // notifyDataSetChanged rebinds every bound cell, not just the new one, so each surface is
        // detached and added again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_stream, parent, false)
        // The width is set only when the parent is already laid out and spanCount is positive,
        // which avoids a division by zero. For example, a 1080 px parent with spanCount 3 gives
        // 360 px cells.
        if (parent.width > 0 && spanCount > 0) {
            view.layoutParams.width = parent.width / spanCount
        }
        return VideoHolder(view)
    }

    override fun onBindViewHolder(holder: VideoHolder, position: Int) {
        val videoStreamView = videoStreamViews[position]
        val surface = videoStreamView.showingView()
        // 一个画面只能有一个父控件，先从上一格里取下来
        (surface.parent as? ViewGroup)?.removeView(surface)
        // A recycled holder may still hold the surface it showed before, so it is cleared first.
        holder.videoFl.removeAllViews()
        holder.videoFl.addView(surface, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val stream = videoStreamView.stream
        // A null userName shows as blank text.
        holder.nameTv.text = stream.userName ?: ""
        holder.stateTv.text = (if (stream.isAllowAudio) "麦克风开" else "麦克风关") + " · " + (if (stream.isAllowVideo) "摄像头开" else "摄像头关")
    }

    override fun getItemCount(): Int = videoStreamViews.size
}
