package com.ralteria.slkbapp.views.banner.loader

import android.content.Context
import android.widget.ImageView

/**
 * 轮播图的图片加载器：子类决定怎样把 path 指向的图片显示到 ImageView 上（见 GlideImageLoader）。
 */
abstract class ImageLoader {
    /** 把 path（网址、文件或资源）显示到 imageView */
    abstract fun displayImage(context: Context?, path: Any?, imageView: ImageView)
}
