/*
 * Records finger strokes into one Path and draws it with a black, round-capped stroke. Saving
 * replays the same path and paint onto a white bitmap. isEmpty starts true, becomes false on the
 * first move or lift, and only reset() makes it true again. Each touch event extends the path and
 * invalidates the view so onDraw repaints it.
 */
package com.ralteria.slkbapp.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * 手写签名板：手指划过的笔迹画成黑线。isEmpty 为还没有写字，reset() 清空，
 * SaveBitmap(目录, 文件名) 把签名存成白底 PNG 图片。
 */
class SignatureView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 8f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /** 还没有写字 */
    var isEmpty = true
        private set

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A down event only moves the pen, so each stroke starts fresh instead of joining the
            // end of the previous one.
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(event.x, event.y)
                isEmpty = false
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                isEmpty = false
            }
        }
        invalidate()
        // Returning true for every event keeps the gesture's move and up events coming to this
        // view.
        return true
    }

    /** 清空签名 */
    fun reset() {
        path.reset()
        isEmpty = true
        invalidate()
    }

    /** 把签名存为 dir/name 的 PNG，成功返回 true */
    fun SaveBitmap(dir: String, name: String): Boolean {
        return try {
            // Width and height are raised to at least 1 because a bitmap cannot be created with a
            // zero size, as before layout.
            val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            canvas.drawPath(path, paint)
            File(dir).mkdirs()
            // The result is compress()'s success flag, and use closes the stream; any exception
            // from creating the bitmap or writing the file ends in false.
            FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            false
        }
    }
}
