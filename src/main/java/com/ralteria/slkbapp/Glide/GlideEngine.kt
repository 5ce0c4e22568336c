/*
 * Image loader that PictureSelector calls for grid thumbnails, folder covers and previews, all
 * through Glide with the given context. Grid and folder images are downscaled and center-cropped
 * over a gray placeholder. The preview path loads a Bitmap into a custom target so it can drive
 * the selector's loading callback. createGlideEngine always returns the one shared instance.
 */
package com.ralteria.slkbapp.Glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.ralteria.slkbapp.R

/**
 * PictureSelector 的图片加载引擎：相册、文件夹封面与预览图都用 Glide 加载。
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        // Loads at full size with no placeholder.
        Glide.with(context).load(url).into(imageView)
    }

    /** 预览大图：加载完成前后通知选择器显示、隐藏加载框 */
    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) {
        // Loading is shown before the request starts; both success and failure hide it again, and
        // callback may be null.
        callback?.onShowLoading()
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onHideLoading()
                // The bitmap goes to imageView only; longImageView is not used.
                imageView.setImageBitmap(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onHideLoading()
            }

            // Does nothing, so a cleared request leaves the loading indicator in whatever state it
            // was.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Folder covers are decoded at 180×180; grid cells below use 200×200.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop()
            .placeholder(R.color.gray).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop()
            .placeholder(R.color.gray).into(imageView)
    }

    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
