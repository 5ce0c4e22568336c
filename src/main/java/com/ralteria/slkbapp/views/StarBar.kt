/*
 * Draws five stars side by side and fills them up to starMark, which may be fractional.
 * setStarMark clamps the mark and, in integerMark mode, rounds it up before storing it. While
 * clickAble is set, touches feed their position through setStarMark. onDraw repaints from the
 * stored mark, rebuilding one shared Path for each star in turn.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 星级条：画 5 颗星，按 starMark 点亮（难易度/重要程度）。integerMark 时只点亮整颗星；
 * clickAble 时点击可改分数。
 */
class StarBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val starCount = 5
    private var starMark = 0f
    private var integerMark = false
    private var clickAble = true
    private val onPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#ff9b00") }
    private val offPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#e8e8e8") }
    private val path = Path()

    fun setIntegerMark(integerMark: Boolean) {
        this.integerMark = integerMark
        invalidate()
    }

    fun setClickAble(clickAble: Boolean) {
        this.clickAble = clickAble
    }

    fun setStarMark(mark: Float) {
        // Clamped to 0..5, so -1 becomes 0 and 7 becomes 5.
        var m = mark.coerceIn(0f, starCount.toFloat())
        if (integerMark) {
            // Rounds up, e.g. 2.3 becomes 3; changing integerMark does not re-round the stored
            // mark, only later setStarMark calls.
            m = Math.ceil(m.toDouble()).toFloat()
        }
        starMark = m
        invalidate()
    }

    fun getStarMark(): Float = starMark

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The preferred size is five 14 dp stars with 3 dp gaps: at density 2 that is 28*5 + 6*4 =
        // 164 by 28 px, which resolveSize fits to the parent's limits.
        val size = (14 * resources.displayMetrics.density).toInt()
        val gap = (3 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            resolveSize(size * starCount + gap * (starCount - 1), widthMeasureSpec),
            resolveSize(size, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = height.toFloat()
        // Stars take the full height as their size, and leftover width is spread as equal gaps, so
        // at 164 by 28 the gap is (164-140)/4 = 6.
        val gap = if (starCount > 1) (width - size * starCount) / (starCount - 1) else 0f
        for (i in 0 until starCount) {
            val left = i * (size + gap)
            star(left, size)
            // Gives how much of star i is lit: with a mark of 2.5, stars 0 and 1 are fully lit,
            // star 2 gets 0.5 (left half), and stars 3 and 4 go negative (unlit).
            val filled = starMark - i
            if (filled >= 1f) {
                canvas.drawPath(path, onPaint)
            } else {
                canvas.drawPath(path, offPaint)
                if (filled > 0f) {
                    canvas.save()
                    // The grey star is already drawn; the orange copy is clipped to the lit
                    // fraction of its width.
                    canvas.clipRect(left, 0f, left + size * filled, size)
                    canvas.drawPath(path, onPaint)
                    canvas.restore()
                }
            }
        }
    }

    private fun star(left: Float, size: Float) {
        path.reset()
        val cx = left + size / 2
        val cy = size / 2
        val outer = size / 2
        val inner = outer * 0.4f
        // Ten points alternate between the outer radius and 40 percent of it, starting straight up
        // at -90 degrees and turning 36 degrees per step, which traces a five-pointed star.
        for (k in 0 until 10) {
            val r = if (k % 2 == 0) outer else inner
            val a = Math.toRadians((-90 + k * 36).toDouble())
            val x = cx + (r * Math.cos(a)).toFloat()
            val y = cy + (r * Math.sin(a)).toFloat()
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!clickAble) {
            return super.onTouchEvent(event)
        }
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // Maps x across the width to 0..5, e.g. x = 82 on a 164 px bar gives 2.5.
            setStarMark(event.x / width * starCount)
        }
        return true
    }
}
