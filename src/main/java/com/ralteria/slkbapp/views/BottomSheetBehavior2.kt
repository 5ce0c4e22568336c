/*
 * A BottomSheetBehavior subclass that adds no behavior of its own, plus a from lookup that returns
 * it typed as this class. CoordinatorLayout builds behaviors named in app:layout_behavior through
 * the (Context, AttributeSet) constructor.
 */
package com.ralteria.slkbapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * 模考题目页的底部作答面板：material 的 BottomSheetBehavior，布局里以
 * app:layout_behavior 挂在 CoordinatorLayout 的子控件上，from(view) 取回它来设置露出高度。
 */
class BottomSheetBehavior2<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object {
        /** 取出 view 上挂的 BottomSheetBehavior2；view 必须是 CoordinatorLayout 的直接子控件 */
        fun <V : View> from(view: V): BottomSheetBehavior2<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                    ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            // The type parameter is erased, so only the class BottomSheetBehavior2 is checked, not
            // V.
            @Suppress("UNCHECKED_CAST")
            return params.behavior as? BottomSheetBehavior2<V>
                    ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior2")
        }
    }
}
