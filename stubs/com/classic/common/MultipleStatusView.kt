// Stand-in for com.classic.common.MultipleStatusView (its library is not served): a frame that
// shows its content, or in its place a line of text for the empty and error states.
package com.classic.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class MultipleStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val statusView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.GRAY)
        visibility = View.GONE
    }
    private var onRetryClickListener: OnClickListener? = null

    fun setOnRetryClickListener(listener: OnClickListener?) {
        onRetryClickListener = listener
    }

    fun showContent() = show(null)

    fun showEmpty() = show("暂无数据")

    fun showError() = show("加载失败，点击重试")

    /** text null shows the content; any other state shows the text, which retries when tapped. */
    private fun show(text: String?) {
        if (statusView.parent == null) addView(statusView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        statusView.text = text
        statusView.setOnClickListener(onRetryClickListener)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if ((child == statusView) == (text != null)) View.VISIBLE else View.GONE
        }
    }
}
