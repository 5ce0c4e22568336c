package com.ralteria.slkbapp.views.banner.listener

/**
 * 轮播图点击回调：position 是被点的图在 setImages 列表里的位置。
 */
interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
