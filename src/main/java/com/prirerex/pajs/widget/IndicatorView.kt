/*
 * Draws the dots centred in the view; each setter stores its value and redraws.
 */
package com.prirerex.pajs.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.prirerex.pajs.R

/** A row of dots, one per page, the current one in the primary colour. */
class IndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var count = 0
    private var current = 0
    private val radius = 3 * resources.displayMetrics.density
    private val gap = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setIndicatorCount(count: Int) {
        this.count = count
        invalidate()
    }

    fun setCurrentIndicator(index: Int) {
        current = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Dots are gap apart centre to centre, so the row spans (count - 1) * gap; e.g. width 100
        // px, 3 dots, gap 16 px gives centres 34, 50 and 66.
        val start = (width - (count - 1) * gap) / 2
        for (i in 0 until count) {
            // An index outside 0 until count highlights no dot.
            paint.color = if (i == current) ContextCompat.getColor(context, R.color.colorPrimary) else Color.LTGRAY
            canvas.drawCircle(start + i * gap, height / 2f, radius, paint)
        }
    }
}
