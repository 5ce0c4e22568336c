/*
 * Replaces a span of text with a framed label. getSize reports the label's width, and draw paints
 * the frame and then the text with a copy of the line's paint.
 */
package com.ralteria.slkbapp.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * 聊天里身份标签（“讲师”“助教”）的圆角底色：用 style 和 bgColor 画圆角框，框里用 textColor、
 * textSize（px）画被覆盖的文字。radius 为圆角，leftMargin/rightMargin 为框外左右间距，
 * leftPadding/rightPadding 为框内左右留白，verticalPadding 为文字上下留白（单位都是 px）。
 */
class RoundBackgroundColorSpan(
        private val style: Paint.Style,
        private val textColor: Int,
        private val bgColor: Int,
        private val textSize: Int,
        private val radius: Int,
        private val leftMargin: Int,
        private val leftPadding: Int,
        private val rightPadding: Int,
        private val rightMargin: Int,
        private val verticalPadding: Int
) : ReplacementSpan() {

    /**
     * Copies the paint so that size, style and color changes do not leak into the rest of the
     * line.
     */
    private fun textPaint(paint: Paint): Paint {
        val p = Paint(paint)
        p.textSize = textSize.toFloat()
        return p
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val width = textPaint(paint).measureText(text, start, end)
        // Example: margins of 4, paddings of 6 and a text width of 40.5 give 60.5, which toInt
        // truncates to 60. fm is left alone, so the line height comes from the surrounding text.
        return (leftMargin + leftPadding + width + rightPadding + rightMargin).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val p = textPaint(paint)
        val width = p.measureText(text, start, end)
        val metrics = p.fontMetrics
        // 标签文字与所在行共用基线 y，框在文字上下各留 verticalPadding
        val rect = RectF(x + leftMargin, y + metrics.ascent - verticalPadding,
                x + leftMargin + leftPadding + width + rightPadding, y + metrics.descent + verticalPadding)
        // The frame spans leftPadding, the text and rightPadding. rightMargin only adds space
        // after it in getSize.
        p.style = style
        p.color = bgColor
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), p)
        // The text is always filled, even when style draws the frame as a stroke.
        p.style = Paint.Style.FILL
        p.color = textColor
        canvas.drawText(text ?: "", start, end, x + leftMargin + leftPadding, y.toFloat(), p)
    }
}
