/*
 * Wraps one content child and two generated status TextViews: a header above the content and a
 * footer below it. All three move together through translationY. Touches pass through
 * onInterceptTouchEvent and onTouchEvent into checkStartDrag. A drag starts only past the touch
 * slop, and only when the scroll target is at its top or bottom. Each move updates offset through
 * applyOffset. On release, the code either starts a refresh, starts a load, or springs back
 * through animateTo. The refreshing, loading and noMoreData flags are shared by the touch path,
 * the RecyclerView scroll listener and the finish methods. The caller must call those finish
 * methods after onRefresh or onLoadMore, because no new pull can start while refreshing or loading
 * is set.
 */
package com.ralteria.slkbapp.views.smartRefreshLayout

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ScrollingView
import androidx.recyclerview.widget.RecyclerView
import com.ralteria.slkbapp.views.smartRefreshLayout.api.RefreshLayout
import com.ralteria.slkbapp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

/**
 * 下拉刷新、上拉加载布局，包住 XML 中的一个内容子控件（通常是 RecyclerView）。
 * 内容到顶后继续下拉并松手触发 onRefresh；内容到底后继续上拉并松手，或列表向下滚动到最后一行，
 * 触发 onLoadMore。finishLoadMoreWithNoMoreData() 之后不再加载，直到下一次刷新。
 */
class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RefreshLayout {

    /**
     * These are the pull distances at which releasing starts a refresh or a load. They are in
     * pixels.
     */
    private val headerHeight = dp(56)
    private val footerHeight = dp(48)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Both views are added in init, before any XML children are inflated. contentView skips them
     * by identity rather than by index.
     */
    private val headerView = statusText()
    private val footerView = statusText()

    private var listener: OnRefreshLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var refreshing = false
    private var loading = false
    private var noMoreData = false

    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    private var pullingDown = false
    /** 内容的位移：大于 0 为下拉，小于 0 为上拉 */
    private var offset = 0f
    private var animator: ValueAnimator? = null

    /** 列表滚动到最后一行时自动加载更多 */
    private val loadMoreOnScroll = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // dy > 0 means the list moved toward its end. canScrollVertically(1) being false means
            // the end is reached. canLoadMore includes the loading flag, so the repeated scroll
            // callbacks that follow start only one load.
            if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadMore()) {
                startLoadMore()
            }
        }
    }

    init {
        addView(headerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP))
        addView(footerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM))
        applyOffset(0f)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val target = scrollTarget()
        if (target is RecyclerView) {
            // Removing before adding keeps the same listener from being registered twice on the
            // target.
            target.removeOnScrollListener(loadMoreOnScroll)
            target.addOnScrollListener(loadMoreOnScroll)
        }
        // Runs again now that the content child exists, so its translationY starts at rest as
        // well.
        applyOffset(0f)
    }

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?) {
        this.listener = listener
    }

    /** 是否允许下拉刷新 */
    fun setEnableRefresh(enable: Boolean) {
        enableRefresh = enable
    }

    /** 是否允许上拉加载 */
    fun setEnableLoadMore(enable: Boolean) {
        enableLoadMore = enable
    }

    /** 结束刷新，并清除“没有更多数据”的标记 */
    override fun finishRefresh() {
        // The flag is cleared even when no refresh was running, which re-enables scroll-triggered
        // loading after any finishRefresh call.
        noMoreData = false
        footerView.text = "上拉加载更多"
        if (refreshing) {
            refreshing = false
            headerView.text = "刷新完成"
            animateTo(0f)
        }
    }

    override fun finishLoadMore() {
        if (loading) {
            loading = false
            animateTo(0f)
        }
    }

    /**
     * Sets only the flag and the text. A pull-up can still start, but release refuses the load.
     */
    override fun finishLoadMoreWithNoMoreData() {
        noMoreData = true
        footerView.text = "没有更多数据了"
        if (loading) {
            loading = false
            animateTo(0f)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            // The layout intercepts only once a drag has started, so taps and ordinary scrolls
            // keep reaching the content.
            MotionEvent.ACTION_MOVE -> if (!dragging) checkStartDrag(ev.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    checkStartDrag(ev.y)
                } else {
                    // 阻尼：内容只跟随手指移动距离的一半
                    val moved = offset + (ev.y - lastY) / 2
                    lastY = ev.y
                    // Clamping keeps a drag from crossing zero into the other direction. For
                    // example, at offset 10 a finger moving 30 px up gives moved = 10 - 15 = -5,
                    // which is clamped to 0.
                    applyOffset(if (pullingDown) Math.max(0f, moved) else Math.min(0f, moved))
                }
            }
            // Only a started drag ends in release; a plain tap leaves the offset alone.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                release()
            }
        }
        // Returning true for every event, DOWN included, keeps this layout receiving the rest of a
        // gesture that no child consumed.
        return true
    }

    private fun checkStartDrag(y: Float) {
        val dy = y - downY
        // The direction is fixed for the whole drag by the first move beyond the slop. A downward
        // move becomes a pull-down only if the target cannot scroll further up.
        if (dy > touchSlop && canPullDown()) {
            pullingDown = true
        } else if (dy < -touchSlop && canPullUp()) {
            pullingDown = false
        } else {
            return
        }
        dragging = true
        // Restarting from the current point keeps the slop distance out of the offset.
        lastY = y
        // Stops any spring-back so the new drag continues from the offset where the animation
        // stopped.
        animator?.cancel()
        // Asks ancestors, such as an enclosing scroll view, not to take over the rest of this
        // gesture.
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun canPullDown(): Boolean {
        val target = scrollTarget() ?: return false
        // The check also refuses while loading, so a refresh cannot overlap a load in progress.
        return enableRefresh && listener != null && !refreshing && !loading && !target.canScrollVertically(-1)
    }

    private fun canPullUp(): Boolean {
        val target = scrollTarget() ?: return false
        return enableLoadMore && listener != null && !refreshing && !loading && !target.canScrollVertically(1)
    }

    private fun canLoadMore(): Boolean {
        // The dragging term keeps the scroll listener from starting a load while a pull is in
        // progress.
        return enableLoadMore && listener != null && !refreshing && !loading && !noMoreData && !dragging
    }

    /** 松手：拉过头部（尾部）高度就开始刷新（加载），否则回弹 */
    private fun release() {
        // Because of the half damping, reaching the threshold takes twice the header height in
        // finger travel after the slop. With a 112 px header, that is about 224 px.
        if (pullingDown && offset >= headerHeight) {
            startRefresh()
        } else if (!pullingDown && offset <= -footerHeight && canLoadMore()) {
            startLoadMore()
        } else {
            animateTo(0f)
        }
    }

    private fun startRefresh() {
        // The flags are set before the listener runs. So a listener that calls finishRefresh from
        // inside onRefresh sees refreshing as true, and the layout animates back to 0.
        refreshing = true
        noMoreData = false
        headerView.text = "正在刷新..."
        footerView.text = "上拉加载更多"
        // The header is held open at its full height until finishRefresh animates it back.
        animateTo(headerHeight.toFloat())
        listener?.onRefresh(this)
    }

    private fun startLoadMore() {
        loading = true
        footerView.text = "正在加载..."
        animateTo(-footerHeight.toFloat())
        listener?.onLoadMore(this)
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        // When the offset is already at the target, no animator is created. applyOffset still
        // runs, so visibility and text stay in step.
        if (offset == target) {
            applyOffset(target)
            return
        }
        // Every frame goes through applyOffset, so offset tracks the animation. A later drag or
        // animation starts from wherever this one was cancelled.
        animator = ValueAnimator.ofFloat(offset, target).apply {
            duration = 200
            addUpdateListener { applyOffset(it.animatedValue as Float) }
            start()
        }
    }

    private fun applyOffset(value: Float) {
        offset = value
        contentView()?.translationY = value
        // At offset 0, the header is translated by -headerHeight and sits just above the top edge.
        // At offset equal to headerHeight it rests at 0. The footer mirrors this below the bottom
        // edge.
        headerView.translationY = value - headerHeight
        footerView.translationY = value + footerHeight
        headerView.visibility = if (value > 0) View.VISIBLE else View.INVISIBLE
        footerView.visibility = if (value < 0) View.VISIBLE else View.INVISIBLE
        // The status texts change only while dragging. After release, the texts set by the start
        // and finish methods stay during the animation.
        if (dragging) {
            if (pullingDown) {
                headerView.text = if (value >= headerHeight) "释放立即刷新" else "下拉可以刷新"
            } else if (!noMoreData) {
                footerView.text = if (value <= -footerHeight) "释放立即加载" else "上拉加载更多"
            }
        }
    }

    /** 内容子控件：除头部和尾部外的第一个子控件 */
    private fun contentView(): View? {
        // Comparing by identity skips the two status views wherever they sit among the children.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== headerView && child !== footerView) {
                return child
            }
        }
        return null
    }

    /** 判断是否到顶/到底所用的控件：内容本身，或内容里第一个能滚动的列表 */
    private fun scrollTarget(): View? {
        val content = contentView() ?: return null
        // When the content holds nothing scrollable, the content itself answers the top and bottom
        // checks.
        return findScrollable(content) ?: content
    }

    private fun findScrollable(view: View): View? {
        // The search is depth-first and checks the view before its children, returning the first
        // match in child order.
        if (view is ScrollingView || view is AbsListView || view is ScrollView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findScrollable(view.getChildAt(i))
                if (found != null) {
                    return found
                }
            }
        }
        return null
    }

    private fun statusText(): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#999999"))
        textView.textSize = 14f
        return textView
    }

    /**
     * Rounds to the nearest pixel. With a density of 2.0, dp(56) gives (112 + 0.5).toInt(), which
     * is 112.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
