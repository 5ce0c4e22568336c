/*
 * Shows replay page entries in a RecyclerView that switches between a thumbnail mode and a compact
 * list mode, and highlights the entry at mToPosition. New data arrives through onDataRequst and is
 * emptied through clear; both post their work to the UI thread and refresh the adapter with the
 * shared list. Tapping an entry asks the hosting RePlayActivity to seek to that entry's time. The
 * two tab buttons flip isPPT, restyle the tabs and scroll back to the highlighted entry, while the
 * top button scrolls to position zero without moving the highlight. mannger and adapter stay null
 * until initView runs, so earlier scroll and refresh calls do nothing through their safe calls.
 */
package com.ralteria.slkbapp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.activity.RePlayActivity
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.TopSmoothScroller

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.fragment_replay_page_info.*

class RePlayPageInfoFragment:BaseFragment(){

    //当前点击的position
    private var mToPosition = 0
    // Created in initView; every other use goes through a safe call, so it is skipped while still
    // null.
    private var adapter:BaseRecyclerAdapter<ReplayPageInfo>?= null
    // Shared backing list for binding and clicks; onDataRequst may replace this reference with the
    // caller's list.
    private var list = ArrayList<ReplayPageInfo>()
    // One-shot flag set by the top button so smoothMoveToPosition keeps the current highlight; it
    // is reset on every call.
    private var isTop = false
    // True selects the thumbnail row layout and false the compact list layout; read both when
    // binding rows and when styling the tabs.
    private var isPPT = true
    private var mannger: LinearLayoutManager? = null

    override fun getContentView(): Int {
        return R.layout.fragment_replay_page_info
    }

    override fun initData() {

    }

    override fun initListener() {
        textPPT.setOnClickListener(this)
        textLists.setOnClickListener(this)
        topIv.setOnClickListener(this)

        // The top button is hidden only while the first visible item is position 0; if the layout
        // manager is still null, the position is null and the button stays visible.
        rvPagePPT.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = mannger?.findFirstVisibleItemPosition()
                if(position != null && position.equals(0)){
                    topIv.visibility = View.GONE
                }else{
                    topIv.visibility = View.VISIBLE
                }

            }
        })


    }

    override fun initImmersionBar() {

    }

    override fun initView() {
        // Styles the tab buttons before the adapter exists; it uses activity!!, so the fragment
        // must be attached.
        setPPTData()
        mannger = LinearLayoutManager(activity)
        rvPagePPT.layoutManager = mannger

        adapter = object : BaseRecyclerAdapter<ReplayPageInfo>(list,R.layout.item_replay_pageinfo, object : AdapterView.OnItemClickListener {
            // The position indexes the current list field, which is the same list last passed to
            // refresh.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    (activity as RePlayActivity).seekToPos(list.get(position).time)
            }
        }){

            override fun onBindViewHolder(holder: SmartViewHolder?, model: ReplayPageInfo?, position: Int) {
                // Only the first row gets 12 pixels of top padding; the else branch resets it
                // because recycled holders keep their old padding.
                if(position == 0){
                    holder?.findViewById(R.id.layoutPageInf)?.setPadding(0,12,0,0)
                }else{
                    holder?.findViewById(R.id.layoutPageInf)?.setPadding(0,0,0,0)
                }
                if(isPPT){
                    holder?.findViewById(R.id.layoutPPT)?.visibility = View.VISIBLE
                    holder?.findViewById(R.id.layoutList)?.visibility = View.GONE
                    holder?.text(R.id.textInfo,ToolUtils.stringForTime(model!!.time * 1000))
                    GlideImageLoader().displayImageViewReplayPage(activity, model?.url, 5f, RoundedCornersTransformation.CornerType.ALL,holder?.findViewById(R.id.imageInfo) as ImageView)

                    // The highlighted row gets orange text, the active time icon, the visible
                    // background overlay and an orange line. Every other row sets all four back,
                    // since a recycled holder may still carry the highlight.
                    if(mToPosition.equals(position)){
                        holder?.textColorId(R.id.textInfo,R.color.color_ed470b)
                        GlideImageLoader().displayImageView(activity,R.drawable.icon_replay_time,holder?.findViewById(R.id.imageTims) as ImageView)
                        holder?.findViewById(R.id.layoutImageBg)?.visibility = View.VISIBLE
                        holder?.backgroundResource(R.id.textLine,R.color.color_ed470b)
                    }else{
                        holder!!.textColorId(R.id.textInfo,R.color.color_999999)
                        GlideImageLoader().displayImageView(activity,R.drawable.icon_replay_time_grey,holder.findViewById(R.id.imageTims) as ImageView)
                        holder.findViewById(R.id.layoutImageBg)?.visibility = View.GONE
                        holder.backgroundResource(R.id.textLine,R.drawable.line_dash_gap)
                    }

                }else{
                    // List mode hides the thumbnail layout and fills separate views with the "1"
                    // suffix; no page image is loaded here.
                    holder?.findViewById(R.id.layoutPPT)?.visibility = View.GONE
                    holder?.findViewById(R.id.layoutList)?.visibility = View.VISIBLE
                    holder?.text(R.id.textInfo1,ToolUtils.stringForTime(model!!.time * 1000))

                    if(mToPosition.equals(position)){
                        holder?.textColorId(R.id.textInfo1,R.color.color_ed470b)
                        GlideImageLoader().displayImageView(activity,R.drawable.icon_replay_time,holder?.findViewById(R.id.imageTims1) as ImageView)
                    }else{
                        holder?.textColorId(R.id.textInfo1,R.color.color_333333)
                        GlideImageLoader().displayImageView(activity,R.drawable.icon_replay_time_grey,holder?.findViewById(R.id.imageTims1) as ImageView)
                    }


                }

            }

        }

        rvPagePPT.isNestedScrollingEnabled = true
        rvPagePPT.adapter = adapter
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            // The refresh rebinds every row into the other layout before scrolling. With isTop
            // false, mToPosition is reassigned to itself, so the highlight stays put.
            R.id.textPPT -> {
                isPPT = true
                setPPTData()
                adapter?.refresh(list)
                smoothMoveToPosition(mToPosition)
            }

            R.id.textLists -> {
                isPPT = false
                setPPTData()
                adapter?.refresh(list)
                smoothMoveToPosition(mToPosition)
            }
            R.id.topIv -> {
                // Set before the call so that, for example, a highlight at 7 stays at 7 while the
                // list scrolls to 0.
                isTop = true
                smoothMoveToPosition(0)
            }
        }
    }


    private fun setPPTData(){
        if(isPPT){
            textPPT.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            textPPT.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_18dp);
            textLists.setTextColor(ContextCompat.getColor(activity!!, R.color.color_999999))
            textLists.setBackgroundResource(R.drawable.shape_ellipse_solid_white_18dp);
        }else{
            textLists.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            textLists.setBackgroundResource(R.drawable.shape_ellipse_solid_ed470b_18dp);
            textPPT.setTextColor(ContextCompat.getColor(activity!!, R.color.color_999999))
            textPPT.setBackgroundResource(R.drawable.shape_ellipse_solid_white_18dp);
        }
    }



    /**
     * 滑动到指定位置
     */
    fun smoothMoveToPosition( position:Int) {
        // A call from outside, such as with 5, moves the highlight to 5; after the top button,
        // only the scroll happens.
        if(!isTop){
            mToPosition = position
        }
        isTop = false
        val mScroller= TopSmoothScroller(activity)
        // Nothing scrolls while mannger is null.
        mScroller.targetPosition=position
        mannger?.startSmoothScroll (mScroller)

        // Rebinding all rows moves the highlight colours to the new mToPosition.
        adapter?.refresh(list)
    }

    //填充数据
    fun onDataRequst(pages:ArrayList<ReplayPageInfo>?){
        activity?.runOnUiThread (object : Runnable{
            override fun run() {
                // Shows the number of received pages as the total.
                textTotalPage?.text = pages?.size.toString()
                list.clear()
                if(pages!!.isNotEmpty()){
                    // The list reference is replaced by pages, so later clicks and clear() work on
                    // the caller's list. When pages is empty, the cleared list is shown.
                    list = pages
                }
                adapter?.refresh(list)
            }
        })
    }

    fun clear(){
    //UI变更放在UI线程中执行
        activity!!.runOnUiThread (object : Runnable{
            override fun run() {
                // Before initView has created the adapter, the list is left untouched.
                if (adapter != null) {
                    list.clear()
                    adapter?.refresh(list)
                }
            }
        })
    }


}
