@file:JvmName("ViewExt")

package com.prirerex.pajs

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter

/** The drawable with its bounds set, ready for TextView.setCompoundDrawables. */
fun changeBtnDW(context: Context, @DrawableRes resId: Int): Drawable =
    ContextCompat.getDrawable(context, resId)!!.apply { setBounds(0, 0, minimumWidth, minimumHeight) }

/** setOnItemChildClickListener that drops a click coming within interval ms of the last one. */
fun BaseQuickAdapter<*, *>.setNbOnItemChildClickListener(
    interval: Long = 1000,
    action: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    // Each listener keeps its own time; starting at 0 lets the first click through.
    var lastClick = 0L
    setOnItemChildClickListener { adapter, view, position ->
        val now = System.currentTimeMillis()
        // With interval 1000, clicks at 5000 and 5600 ms run once; a further click at 6000 runs
        // again.
        if (now - lastClick >= interval) {
            lastClick = now
            action(adapter, view, position)
        }
    }
}
