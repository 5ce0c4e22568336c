/*
 * Confirm dialog whose title, texts, button labels, colors and single-button mode all come from
 * the arguments bundle built by buildArguments. initView copies that bundle into the views,
 * initListener wires both buttons to onClick, and onClick routes to onLeft or onRight, which
 * subclasses can override. A listener set with setDialogListener takes over button handling,
 * including when to dismiss.
 */
package com.ralteria.slkbapp.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.ralteria.slkbapp.R

/**
 * 通用确认弹框：标题（可含 HTML）、内容、提示、左右两个按钮（颜色为颜色资源），
 * onlyLeft 为 true 时只显示左按钮。按钮点击交给 OnDialogClickListener，由调用方决定是否 dismiss；
 * 没有设置监听时点击即关闭。
 */
open class BaseSureAndCancelFragment : BaseDialogFragment() {

    private var dialogListener: OnDialogClickListener? = null

    /**
     * Assigned in initView, which the base runs before initListener, so both buttons are set
     * before any click can arrive.
     */
    protected lateinit var leftTv: TextView
    protected lateinit var rightTv: TextView

    fun newInstance(
        title: String, content: String, tips: String, left: String, right: String,
        leftColor: Int, rightColor: Int, onlyLeft: Boolean
    ): BaseSureAndCancelFragment {
        val fragment = BaseSureAndCancelFragment()
        fragment.arguments = buildArguments(title, content, tips, left, right, leftColor, rightColor, onlyLeft)
        return fragment
    }

    /**
     * Protected so subclasses can start from the same keys and add their own before setting the
     * arguments.
     */
    protected fun buildArguments(
        title: String, content: String, tips: String, left: String, right: String,
        leftColor: Int, rightColor: Int, onlyLeft: Boolean
    ): Bundle {
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content", content)
        bundle.putString("tips", tips)
        bundle.putString("left", left)
        bundle.putString("right", right)
        bundle.putInt("leftColor", leftColor)
        bundle.putInt("rightColor", rightColor)
        bundle.putBoolean("onlyLeft", onlyLeft)
        return bundle
    }

    fun setDialogListener(listener: OnDialogClickListener) {
        dialogListener = listener
    }

    override fun getContentView(): Int = R.layout.dialog_base_sure_and_cancel

    override fun initView() {
        val root = requireView()
        // With no arguments an empty bundle is read. The texts hide or go blank, both colors read
        // 0 and are skipped, and onlyLeft is false.
        val args = arguments ?: Bundle()
        leftTv = root.findViewById(R.id.leftTv)
        rightTv = root.findViewById(R.id.rightTv)
        setText(root.findViewById(R.id.titleTv), args.getString("title"))
        setText(root.findViewById(R.id.contentTv), args.getString("content"))
        setText(root.findViewById(R.id.tipsTv), args.getString("tips"))
        leftTv.text = args.getString("left") ?: ""
        rightTv.text = args.getString("right") ?: ""
        setColor(leftTv, args.getInt("leftColor"))
        setColor(rightTv, args.getInt("rightColor"))
        // The divider between the buttons is hidden together with the right button, so the single
        // left button shows no separator.
        if (args.getBoolean("onlyLeft")) {
            rightTv.visibility = View.GONE
            root.findViewById<View>(R.id.buttonLineView).visibility = View.GONE
        }
    }

    override fun initListener() {
        leftTv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftTv -> onLeft()
            R.id.rightTv -> onRight()
        }
    }

    /** 左按钮 */
    protected open fun onLeft() {
        val listener = dialogListener
        if (listener != null) listener.onLeftClickListener() else dismissAllowingStateLoss()
    }

    /** 右按钮 */
    protected open fun onRight() {
        val listener = dialogListener
        if (listener != null) listener.onRightClickListener() else dismissAllowingStateLoss()
    }

    /** 空文字时隐藏；含标签的按 HTML 显示 */
    private fun setText(tv: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            // Any '<' switches to HTML rendering. For example, "a <b>1</b>" shows the 1 in bold,
            // while text without '<' is set as it is.
            tv.text = if (text.contains("<")) HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY) else text
        }
    }

    private fun setColor(tv: TextView, colorRes: Int) {
        // 0 means no color was given, so the layout's own text color stays. Any other value is
        // read as a color resource id.
        if (colorRes != 0) {
            tv.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
        }
    }
}
