/*
 * Cycles one inflated item_feedback view through a copied list of records, rewriting its avatar,
 * nickname and content instead of creating new views. start() resets to the first record and shows
 * it. A self-reposting runnable then advances current every 3000 ms until stopped or detached.
 */
package com.ralteria.slkbapp.views.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralteria.slkbapp.Glide.GlideImageLoader
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.entitys.FeedBackBean

/**
 * 学员问答轮播：setImages(问答列表).start() 后一次显示一条（item_feedback：头像、昵称、内容），
 * 每 3 秒换下一条（startAutoPlay / stopAutoPlay 控制）。
 */
class BannerList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var records: List<FeedBackBean.Data.Record> = emptyList()
    private var current = 0
    private val delayTime = 3000L
    private val itemView = LayoutInflater.from(context).inflate(R.layout.item_feedback, this, false)

    private val autoPlay = object : Runnable {
        override fun run() {
            if (records.size > 1) {
                // Wraps to the first record after the last; with a single record nothing changes,
                // but the check repeats.
                current = (current + 1) % records.size
                show()
            }
            postDelayed(this, delayTime)
        }
    }

    init {
        addView(itemView)
    }

    /** 复制一份列表，调用方之后清空自己的列表不影响显示 */
    fun setImages(records: List<FeedBackBean.Data.Record>?): BannerList {
        this.records = records?.toList() ?: emptyList()
        return this
    }

    /** 从第一条开始显示并自动轮播 */
    fun start(): BannerList {
        current = 0
        show()
        startAutoPlay()
        return this
    }

    fun startAutoPlay() {
        // Cancels any pending run first, so only one cycle is ever scheduled.
        removeCallbacks(autoPlay)
        postDelayed(autoPlay, delayTime)
    }

    fun stopAutoPlay() {
        removeCallbacks(autoPlay)
    }

    override fun onDetachedFromWindow() {
        stopAutoPlay()
        super.onDetachedFromWindow()
    }

    private fun show() {
        // An empty list leaves the view showing whatever was bound before.
        if (records.isEmpty()) return
        val record = records[current]
        GlideImageLoader().displayCircleCrop(context, record.headPhoto, itemView.findViewById<ImageView>(R.id.teamIv))
        itemView.findViewById<TextView>(R.id.nameTv).text = record.nickname
        itemView.findViewById<TextView>(R.id.contentTv).text = record.content
    }
}
