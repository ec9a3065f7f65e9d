package com.prirerex.pajs.ui.fragment.home

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.prirerex.pajs.ui.activity.home.HomeHonorActivity

/** A tap on an honour in the home row opens the honour list. */
object QiyeItemClickListener : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position is ignored, so every honour opens the same list. The view supplies the
        // context because this object has none.
        view.context.startActivity(Intent(view.context, HomeHonorActivity::class.java))
    }
}
