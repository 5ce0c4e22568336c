/*
 * Builds one tab per page of the bound ViewPager's adapter and keeps tab and page in step in both
 * directions: a tab click sets the pager's current item, and the pager's onPageSelected selects
 * the matching tab. setupWithViewPager moves the page and adapter listeners to the new pager.
 * setPagerAdapter moves the data-set observer to the new adapter. populateFromPager rebuilds every
 * tab whenever the adapter or its data change, so a tab's position is always its page index.
 * selectedTab is the shared state: selectTab updates it, notifies listeners, scrolls the tab into
 * view and redraws the strip, whose onDraw reads it to place the indicator.
 */
package com.ralteria.slkbapp.views.tabLayout

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 横向标签栏：setupWithViewPager 后按 PagerAdapter 的页标题生成标签，点击标签切换页面，
 * 翻页时选中对应标签并回调 OnTabSelectedListener。标签可以换成自定义视图（Tab.customView）。
 * tabMode 为 MODE_FIXED 时标签平分宽度，为 MODE_SCROLLABLE 时按内容宽度排列并可横向滚动。
 */
class XTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    /**
     * These are the values stored in tabMode; applyTabMode treats any value other than MODE_FIXED
     * as scrollable.
     */
    companion object {
        const val MODE_SCROLLABLE = 0
        const val MODE_FIXED = 1
    }

    /** 标签选中状态的回调 */
    interface OnTabSelectedListener {
        /**
         * selectTab calls onTabUnselected for the old tab before onTabSelected for the new one,
         * and calls only onTabReselected when the already selected tab is selected again; it never
         * passes null.
         */
        fun onTabSelected(tab: Tab?)
        fun onTabUnselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    /** 一个标签：标题来自页标题，customView 不为 null 时代替默认的文字 */
    inner class Tab internal constructor(val text: CharSequence?, internal val position: Int) {
        /**
         * This frame is what tabStrip holds; its single child is either textView or customView,
         * and a click on it goes to onTabClick.
         */
        internal val view = FrameLayout(context)
        private val textView = TextView(context)

        var customView: View? = null
            set(value) {
                field = value
                view.removeAllViews()
                if (value != null) {
                    (value.parent as? ViewGroup)?.removeView(value)
                    view.addView(value, FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                } else {
                    // Setting customView back to null restores the default title text.
                    view.addView(textView)
                }
                // The indicator is measured from contentView(), which has just changed, so the
                // strip must redraw.
                tabStrip.invalidate()
            }

        init {
            textView.text = text
            textView.isSingleLine = true
            textView.textSize = 15f
            textView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            view.addView(textView)
            view.setPadding(dp(12), dp(10), dp(12), dp(10))
            view.setOnClickListener { onTabClick(this) }
            // Every tab starts unselected; only selectTab marks one as selected.
            setSelected(false)
        }

        internal fun setSelected(selected: Boolean) {
            textView.setTextColor(Color.parseColor(if (selected) "#333333" else "#999999"))
            // Setting isSelected on the frame passes the selected state down to a custom view, so
            // its state-list drawables can follow the selection.
            view.isSelected = selected
        }

        /** 指示线对齐的控件：自定义视图或默认文字 */
        internal fun contentView(): View = customView ?: textView
    }

    /** 放标签的横向容器，并在选中标签下画指示线 */
    private inner class TabStrip(context: Context) : LinearLayout(context) {
        private val paint = Paint().apply { color = Color.parseColor("#ed470b") }

        init {
            orientation = HORIZONTAL
            // LinearLayout skips onDraw unless this flag is cleared, and without onDraw the
            // indicator would never be painted.
            setWillNotDraw(false)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val tab = selectedTab ?: return
            val tabView = tab.view
            val content = tab.contentView()
            // The content's left and right are relative to its frame, so the frame's left is added
            // to get strip coordinates; for example, a frame at 200 with text spanning 36..120
            // gives an indicator from 236 to 320, 2dp tall at the bottom.
            val left = tabView.left + content.left
            val right = tabView.left + content.right
            // Before layout the content has zero width, so nothing is drawn.
            if (right > left) {
                canvas.drawRect(left.toFloat(), (height - dp(2)).toFloat(), right.toFloat(), height.toFloat(), paint)
            }
        }
    }

    private val tabStrip = TabStrip(context)
    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabSelectedListener>()
    /**
     * This is null while there are no tabs, and it is reset on every rebuild.
     */
    private var selectedTab: Tab? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: PagerAdapter? = null

    /**
     * Any notifyDataSetChanged on the adapter rebuilds all tabs from the page titles.
     */
    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = populateFromPager()
        override fun onInvalidated() = populateFromPager()
    }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // getTabAt returns null for a position with no tab, and selectTab ignores null.
            selectTab(getTabAt(position))
        }
    }

    /**
     * When the pager's adapter is replaced, the observer moves to the new adapter and the tabs are
     * rebuilt.
     */
    private val adapterChangeListener = ViewPager.OnAdapterChangeListener { _, _, newAdapter ->
        setPagerAdapter(newAdapter)
    }

    /** MODE_SCROLLABLE（0）或 MODE_FIXED（1） */
    var tabMode: Int = MODE_FIXED
        set(value) {
            field = value
            // The existing tabs get layout params for the new mode at once.
            applyTabMode()
        }

    init {
        isHorizontalScrollBarEnabled = false
        // The strip wraps its content; in fixed mode fillViewport stretches it to this view's
        // width.
        addView(tabStrip, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        applyTabMode()
    }

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        // A listener that is already registered is ignored, so it is never called twice for one
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    /** 绑定 ViewPager：标签随适配器的页标题生成，并与当前页保持一致 */
    fun setupWithViewPager(viewPager: ViewPager?) {
        // The old pager is detached first so that it no longer drives this layout.
        this.viewPager?.let {
            it.removeOnPageChangeListener(pageChangeListener)
            it.removeOnAdapterChangeListener(adapterChangeListener)
        }
        this.viewPager = viewPager
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener)
            viewPager.addOnAdapterChangeListener(adapterChangeListener)
            // Taking the pager's current adapter here rebuilds the tabs immediately.
            setPagerAdapter(viewPager.adapter)
        } else {
            setPagerAdapter(null)
        }
    }

    private fun setPagerAdapter(adapter: PagerAdapter?) {
        // The observer is removed from the old adapter before the field is replaced, because
        // afterwards the old adapter can no longer be reached.
        pagerAdapter?.unregisterDataSetObserver(adapterObserver)
        pagerAdapter = adapter
        adapter?.registerDataSetObserver(adapterObserver)
        populateFromPager()
    }

    private fun populateFromPager() {
        // This is a full rebuild: the old Tab objects are dropped, and selectedTab is cleared
        // without onTabUnselected callbacks.
        tabs.clear()
        tabStrip.removeAllViews()
        selectedTab = null
        // With no adapter the layout stays empty.
        val adapter = pagerAdapter ?: return
        for (i in 0 until adapter.count) {
            val tab = Tab(adapter.getPageTitle(i), i)
            tabs.add(tab)
            tabStrip.addView(tab.view)
        }
        // The new tab views have no layout params until applyTabMode gives them the current mode's
        // params.
        applyTabMode()
        // Without a pager the first tab is selected; with an empty adapter getTabAt returns null
        // and nothing is selected.
        val current = viewPager?.currentItem ?: 0
        selectTab(getTabAt(current))
    }

    private fun onTabClick(tab: Tab) {
        val pager = viewPager
        // Clicking a different tab while a pager is bound only changes the page, and the tab is
        // selected later through onPageSelected. Clicking the selected tab, clicking with no
        // pager, or clicking a tab whose position is not below the adapter's count selects it
        // directly; for the selected tab this fires onTabReselected.
        if (pager != null && tab !== selectedTab && tab.position < (pagerAdapter?.count ?: 0)) {
            // 翻页后由 onPageSelected 选中标签
            pager.currentItem = tab.position
        } else {
            selectTab(tab)
        }
    }

    private fun selectTab(tab: Tab?) {
        if (tab == null) {
            return
        }
        val old = selectedTab
        if (tab === old) {
            // Iterating over a copy means a listener can add listeners during the callback without
            // a concurrent-modification error.
            listeners.toList().forEach { it.onTabReselected(tab) }
            return
        }
        if (old != null) {
            old.setSelected(false)
            listeners.toList().forEach { it.onTabUnselected(old) }
        }
        selectedTab = tab
        tab.setSelected(true)
        listeners.toList().forEach { it.onTabSelected(tab) }
        scrollToTab(tab)
        // The indicator moves to the new tab on the next draw.
        tabStrip.invalidate()
    }

    private fun scrollToTab(tab: Tab) {
        // Posting waits until the tab has been laid out, so that its left and width are real.
        post {
            // This centres the tab; for example, a tab at left 600 with width 200 in a 720px view
            // gives 600 - 260 = 340. Tabs near the start give a negative target, which is clamped
            // to 0.
            val target = tab.view.left - (width - tab.view.width) / 2
            smoothScrollTo(Math.max(0, target), 0)
        }
    }

    private fun applyTabMode() {
        val fixed = tabMode == MODE_FIXED
        // fillViewport stretches the strip to the view's width, so weight-1 tabs share it equally;
        // scrollable mode leaves the strip at content width.
        isFillViewport = fixed
        for (tab in tabs) {
            tab.view.layoutParams = if (fixed) {
                // Width 0 with weight 1 splits the width evenly regardless of each title's length.
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            } else {
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        requestLayout()
    }

    /**
     * This rounds dp to the nearest pixel; for example, 2dp at density 1.75 gives 3.5 + 0.5 = 4.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
