package com.prirerex.pajs.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager the user cannot scroll: pages change only through scrollToPosition.
 */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Both axes return false, so drags and flings do nothing.
     */
    override fun canScrollHorizontally() = false

    override fun canScrollVertically() = false
}
