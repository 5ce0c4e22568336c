/*
 * Wraps Glide so each screen can load an image from an arbitrary path or model into an ImageView
 * with its own error placeholder, animation setting, cache policy and bitmap transformations.
 * Every method builds one Glide request from the given context, applies options and hands it to
 * the view, so no state is kept between calls. The methods differ in how they treat a null
 * context: some return without loading, others throw NullPointerException. displayImage is the
 * override the banner ImageLoader calls.
 */
package com.ralteria.slkbapp.Glide

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.ralteria.slkbapp.R
import com.ralteria.slkbapp.utils.ToolUtils
import com.ralteria.slkbapp.views.banner.loader.ImageLoader
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/** 框架中的方法  */
/****android框架中的图片加载类    */
class GlideImageLoader : ImageLoader() {
    /**
     * Returns silently when the context or view is null, and shows the gray color resource if
     * loading fails, with the crossfade turned off.
     */
    fun displayImageView(context: Context?, path: Any?, imageView: ImageView?) {
        if (context != null && imageView != null) {
            Glide.with(context)
                .load(path)
                .apply(RequestOptions().dontAnimate().error(R.color.gray))
                .into(imageView)
        }


    }

    /** 用于主页加载   */
    fun displayImageViewMain(context: Context?, path: Any?, imageView: ImageView?) {
        if (context != null && imageView != null) {
            // No options are applied here, so Glide's defaults decide the placeholder, animation
            // and caching.
            Glide.with(context).load(path).into(imageView)
        }
    }

    /** 用于回放页面  */
    fun displayImageViewReplayPage(
        context: Context?, path: Any?, radius: Float,
        cornerType: RoundedCornersTransformation.CornerType, imageView: ImageView?
    ) {
        if (context != null && imageView != null) {
            // The radius goes through ToolUtils.dip2px before use, and the margin is 0, so only
            // the corners named by cornerType are rounded at the bitmap's edge.
            val MultiTransformation = MultiTransformation<Bitmap>(RoundedCornersTransformation(ToolUtils.dip2px(context,radius), 0, cornerType))
            Glide.with(context).load(path)
                .apply(bitmapTransform(MultiTransformation))
                .error(R.drawable.image_replay_pageinfo)
                .into(imageView)
        }
    }

    //加载出错
    fun displayIvHasError(context: Context?, path: Any?, imageView: ImageView?) {
        // Failed loads fall back to the default user logo, which suits avatar slots.
        if (context != null && imageView != null) {
            Glide.with(context).load(path)
                .apply(RequestOptions().error(R.drawable.icon_user_default_logo)).into(imageView)
        }
    }

    /**
     * 　跳过内存缓存
     *
     *
     * 跳过磁盘缓存
     */
    fun  displayImageViewNoCache(context: Context?, path: Any?, imageView: ImageView?) {
        // Skipping both the memory cache and the disk cache makes each call fetch from path again,
        // for images that can change under the same path.
        if (context != null && imageView != null) {
            Glide.with(context).load(path)
                .apply(
                    RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                ).into(imageView)
        }
    }

    fun displayImageViewAsGif(context: Context?, path: Any?, imageView: ImageView?) {
        if (context != null && imageView != null) {
            // asGif makes Glide decode an animated GIF, so a source that is not a GIF ends in the
            // gray error color.
            Glide.with(context)
                .asGif()
                .load(path)
                .apply(RequestOptions().error(R.color.gray))
                .into(imageView)
        }
    }

    fun displayCircleCrop(context: Context?, url: Any?, imageView: ImageView) {
        // Unlike the helpers above, a null context throws here instead of returning quietly; the
        // view parameter cannot be null.
        if (context == null) {
            throw NullPointerException()
        }
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions.circleCropTransform()
                    .error(R.drawable.icon_user_default_logo)
                    .dontAnimate()
            )
            .into(imageView)
    }

    fun displayOnLineCircleCrop(context: Context?, url: Any?, imageView: ImageView) {
        if (context == null) {
            throw NullPointerException()
        }
        Glide.with(context)
            .load(url)
            .apply(RequestOptions.circleCropTransform().error(R.drawable.icon_zbj).dontAnimate())
            .into(imageView)
    }

    fun displayCropCircleWithBorderTransformation(
        context: Context, url: Any, borderSize: Int,
        borderColor: Int, imageView: ImageView
    ) {
        // The border is drawn as part of the circular crop, so borderSize (in the units the
        // transformation takes) is taken from inside the image diameter.
        val multiTransformation = MultiTransformation<Bitmap>(
            CropCircleWithBorderTransformation(borderSize, borderColor))
        Glide.with(context)
            .load(url)
            .apply(
                bitmapTransform(multiTransformation)
                    .error(R.color.gray)
                    .dontAnimate()
            )
            .into(imageView)
    }

    fun displayRoundedCornersTransformation(
        context: Context?, imageView: ImageView, url: Any?,
        radius: Float,
        cornerType: RoundedCornersTransformation.CornerType
    ) {
        // CenterCrop runs first and the rounding second, so the corners fall on the cropped
        // visible edges and not on parts cut away later.
        val multiTransformation = MultiTransformation<Bitmap>(
            CenterCrop(), RoundedCornersTransformation(ToolUtils.dip2px(context,radius), 0, cornerType)
        )
        if (context == null) {
            throw NullPointerException()
        }
        Glide.with(context).load(url).apply(
            bitmapTransform(multiTransformation)
        ).into(imageView)
    }

    fun displayBlurTransformation(
        context: Context, imageView: ImageView, url: String,
        radius: Float, cornerType: RoundedCornersTransformation.CornerType
    ) {
        // The steps run in order: blur with radius 14 and sampling 3 (a 300x300 bitmap is scaled
        // to 100x100 before blurring), then the rounding, then FitCenter.
        val multiTransformation = MultiTransformation<Bitmap>(
            BlurTransformation(14, 3),
            RoundedCornersTransformation(ToolUtils.dip2px(context, radius),0,cornerType), FitCenter()
        )
        Glide.with(context)
            .load(url)
            .apply(
                bitmapTransform(multiTransformation)
                    .dontAnimate()
            )
            .override(imageView.width, imageView.height)
            .into(imageView)
    }

    /**
     * Banner images always get 10 dp corners on all four sides.
     */
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView) {
        //使用Glide框架加载图片
        val multiTransformation = MultiTransformation<Bitmap>(
            RoundedCornersTransformation(ToolUtils.dip2px(context, 10.0f), 0, RoundedCornersTransformation.CornerType.ALL)
        )
        if (context == null) {
            throw NullPointerException()
        }
        Glide.with(context).load(path).apply(bitmapTransform(multiTransformation)).into(imageView)
    }

    fun displayCropCircleWithBorderTransformationForUser(
        context: Context, url: Any, borderSize: Int,
        borderColor: Int, imageView: ImageView
    ) {
        // Same as displayCropCircleWithBorderTransformation except that a failure shows the
        // default user logo instead of gray.
        val multiTransformation = MultiTransformation<Bitmap>(
            CropCircleWithBorderTransformation(borderSize, borderColor)
        )
        Glide.with(context)
            .load(url)
            .apply(
                bitmapTransform(multiTransformation)
                    .error(R.drawable.icon_user_default_logo)
                    .dontAnimate()
            )
            .into(imageView)
    }

    //除去模糊
    fun displayRoundedTransformation(
        context: Context?, imageView: ImageView, url: Any?,
        radius: Float, cornerType: RoundedCornersTransformation.CornerType
    ) {
        val multiTransformation = MultiTransformation<Bitmap>(
            CenterCrop(),
            RoundedCornersTransformation(ToolUtils.dip2px(context, radius), 0,cornerType)
        )
        if (context == null) {
            throw NullPointerException()
        }
        // skipMemoryCache(false) keeps Glide's default, so this differs from
        // displayRoundedCornersTransformation in nothing else.
        Glide.with(context).load(url)
            .apply(bitmapTransform(multiTransformation).skipMemoryCache(false))
            .into(imageView)
    }
}
