/*
 * Shows the live stream's quality lines as a single-choice list and two toggles, one for video
 * mode and one for audio mode. A row tap marks only that entry as checked, switches the DWLive
 * line to its quality, and re-applies the current mode by clicking the matching toggle. The
 * toggles update their icons and isVideo, then call setVideo or setAudio on the host. The host
 * must be a LiveActivity. setData fills the list from outside and refreshes the adapter once it
 * exists.
 */
package com.ralteria.slkbapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.DWLive
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.LiveActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.entitys.LiveQualityBean

class LiveSettingFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Null until initView runs; setData skips refreshing while it is still null.
     */
    private var adapter : BaseRecyclerAdapter<LiveQualityBean>? = null
    private var list = mutableListOf<LiveQualityBean>()
    /**
     * Remembers the chosen mode so a line change can re-apply it; starts as video.
     */
    private var isVideo = true
    override fun getContentView(): Int {
        return R.layout.fragment_online_setting
    }

    override fun initView() {

        requireView().findViewById<RecyclerView>(R.id.lineRl).layoutManager = LinearLayoutManager(activity)
        // Passing this as the listener sends row taps to onItemClick.
        adapter = object :BaseRecyclerAdapter<LiveQualityBean>(list,R.layout.item_live_setting,this){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: LiveQualityBean?, position: Int) {
                holder!!.text(R.id.lineNameTv,model!!.desc)
                // The icon follows isCheck, so notifyDataSetChanged after a selection redraws
                // every check mark.
                if (model.isCheck){
                    (holder.findViewById(R.id.mCheckSb) as ImageView).setImageResource(R.drawable.icon_check_select)
                }else{
                    (holder.findViewById(R.id.mCheckSb) as ImageView).setImageResource(R.drawable.icon_check)
                }
            }

        }
        requireView().findViewById<RecyclerView>(R.id.lineRl).adapter = adapter

    }

    /**
     * Keeps exactly one entry checked: the tapped position is set true and every other entry
     * false.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        for (i in 0 until list.size){
            if (i == position){
                list[i].isCheck = true
                // Switches the live line to the chosen entry's quality.
                DWLive.getInstance().changeLine(list[i].quality,null)
            }else{
                list[i].isCheck = false
            }
            // Clicks the toggle for the current mode, which runs onClick and calls setVideo or
            // setAudio again.
            if (isVideo){
                requireView().findViewById<LinearLayout>(R.id.videoLl).performClick()
            }else{
                requireView().findViewById<LinearLayout>(R.id.audioLl).performClick()
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.videoLl).setOnClickListener (this)
        requireView().findViewById<LinearLayout>(R.id.audioLl).setOnClickListener (this)
    }

    override fun initData() {

    }

    /**
     * Handles both mode toggles; the icons flip before the finishing check, so they change even
     * while the host is closing.
     */
    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.audioLl->{
                isVideo = false
                requireView().findViewById<ImageView>(R.id.audioIv).setImageResource(R.drawable.icon_check_select)
                requireView().findViewById<ImageView>(R.id.videoIv).setImageResource(R.drawable.icon_check)
                if (activity!!.isFinishing) {
                    return
                }
                (activity as LiveActivity).setAudio()
            }
            R.id.videoLl->{
                isVideo = true
                requireView().findViewById<ImageView>(R.id.videoIv).setImageResource(R.drawable.icon_check_select)
                requireView().findViewById<ImageView>(R.id.audioIv).setImageResource(R.drawable.icon_check)
                if (activity!!.isFinishing) {
                    return
                }
                (activity as LiveActivity).setVideo()
            }
        }
    }

    override fun initImmersionBar() {

    }

    /**
     * Null or empty input leaves the current list as it is; otherwise the list is replaced and
     * redrawn.
     */
    fun setData(data: List<LiveQualityBean>?) {
        if (data != null && data.isNotEmpty()){
            if (list.isNotEmpty()){
                list.clear()
            }
            list.addAll(data)
            adapter?.refresh(list)
        }
    }
}
