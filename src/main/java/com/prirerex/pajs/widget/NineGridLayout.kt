/*
 * Rebuilds a vertical stack of rows, each a horizontal LinearLayout of three equal-weight cells
 * 100 dp high with 3 dp margins, each image loaded with Glide.
 */
package com.prirerex.pajs.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import com.prirerex.pajs.R
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * Up to nine images, three to a row, each a third of the width; setUrlList replaces them.
 */
class NineGridLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun setUrlList(urlList: List<String>?) {
        // Old rows are removed first, so each call shows only the new list; a null list leaves the
        // view empty.
        removeAllViews()
        val size = (resources.displayMetrics.density * 100).toInt()
        val margin = (resources.displayMetrics.density * 3).toInt()
        (urlList ?: emptyList()).take(9).chunked(3).forEach { row ->
            val line = LinearLayout(context)
            for (i in 0 until 3) {
                val params = LayoutParams(0, size, 1f).apply { setMargins(margin, margin, margin, margin) }
                if (i < row.size) {
                    val image = ImageView(context)
                    image.scaleType = ImageView.ScaleType.CENTER_CROP
                    line.addView(image, params)
                    GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, row[i], image)
                } else {
                    // Spaces pad a short last row so its images keep the same width: 5 urls give a
                    // row of 3 images and a row of 2 images plus one Space.
                    line.addView(Space(context), params)
                }
            }
            addView(line)
        }
    }
}
