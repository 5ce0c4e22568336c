/*
 * Shows a copied image list in a ViewPager, with each page an ImageView filled by the supplied
 * ImageLoader and wired to the click listener. setImages, setImageLoader and setOnBannerListener
 * only store values, and start() builds a new adapter from them, so they must be set before it.
 * Auto-play is a Runnable that reposts itself on this view's queue and advances one page every
 * 3000 ms until stopAutoPlay or detachment removes it.
 */
package com.ralteria.slkbapp.views.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralteria.slkbapp.views.banner.loader.ImageLoader
import com.ralteria.slkbapp.views.banner.listener.OnBannerListener

/**
 * 轮播图：setImages(图片地址).setImageLoader(加载器).start() 后按页显示图片，每 3 秒自动翻到下一张
 * （startAutoPlay / stopAutoPlay 控制），点图回调 OnBannerListener。
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private var images: List<Any?> = emptyList()
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private val delayTime = 3000L

    private val autoPlay = object : Runnable {
        override fun run() {
            if (images.size > 1) {
                // Wraps around: with 3 images, page 2 goes back to 0. With one image or none, the
                // page stays put but the runnable keeps rescheduling.
                pager.currentItem = (pager.currentItem + 1) % images.size
            }
            // Reposting from inside run keeps the cycle going without a separate timer.
            postDelayed(this, delayTime)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** 图片列表（地址、文件或资源），复制一份，调用方之后改动自己的列表不影响正在显示的图 */
    fun setImages(images: List<*>?): Banner {
        this.images = images?.toList() ?: emptyList()
        return this
    }

    fun setImageLoader(imageLoader: ImageLoader): Banner {
        this.imageLoader = imageLoader
        return this
    }

    fun setOnBannerListener(listener: OnBannerListener): Banner {
        this.listener = listener
        return this
    }

    /** 按当前图片列表重建页面，回到第一张并开始自动轮播 */
    fun start(): Banner {
        pager.adapter = ImagePagerAdapter()
        pager.currentItem = 0
        startAutoPlay()
        return this
    }

    fun startAutoPlay() {
        // Removing any pending run first keeps only one cycle alive, so calling start or
        // startAutoPlay twice does not double the speed.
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

    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun getCount(): Int = images.size

        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // With no loader set, the page stays an empty ImageView.
            imageLoader?.displayImage(container.context, images[position], imageView)
            // position is captured for each page, so the callback gets the index in the list given
            // to setImages.
            imageView.setOnClickListener { listener?.OnBannerClick(position) }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }
}
