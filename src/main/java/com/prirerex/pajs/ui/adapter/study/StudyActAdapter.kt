/*
 * Renders a vlayout block holding a "more" link and a horizontal strip of member activities.
 * getItemCount is fixed at 1, so the block occupies one row. Each bind builds a fresh
 * StudyActSAdapter from item.list.memberActList and installs it, with a new layout manager, on the
 * nested RecyclerView. Tapping an entry opens H5UrlActivity with a title, type 4 and the entry's
 * id; the more link opens ActActivity.
 */
package com.prirerex.pajs.ui.adapter.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnListEntity
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.study.ActActivity
import com.prirerex.pajs.ui.adapter.home.vlayout.BaseVlayoutAdapter

class StudyActAdapter(
    var context: Context,
    layoutHelper: LayoutHelper,
    layoutResId: Int, data: List<LearnListEntity?>?
) : BaseVlayoutAdapter<LearnListEntity?>(
    layoutHelper,
    layoutResId, data, VirtualLayoutManager.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
) {
    override fun convert(helper: BaseViewHolder, item: LearnListEntity?, position: Int, offsetTotal: Int) {
        // A null item returns before any view is touched, so the holder keeps whatever text and
        // listeners an earlier bind gave it.
        if (item == null) {
            return
        }
        val moreTv = helper.getView<TextView>(R.id.more_tv)
        moreTv.setOnClickListener {
            val intent = Intent(context, ActActivity::class.java)
            context.startActivity(intent)
        }

        val recyclerView = helper.getView<RecyclerView>(R.id.recycleView)
        // item.list must be non-null or !! throws; memberActList must also be a mutable list at
        // runtime, since StudyActSAdapter casts it.
        val adapter = StudyActSAdapter(item.list!!.memberActList)
        /**recyclerView配置 */
        recyclerView.setHasFixedSize(true)
        // With nested scrolling off, horizontal swipes in the strip are not forwarded as nested
        // scroll events to the enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        (recyclerView.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.adapter = adapter

        // The lambda's adapter and position shadow the outer names; the cast holds because the
        // nested adapter is a StudyActSAdapter of MemberActListBean.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as LearnListEntity.ListBean.MemberActListBean
            val bundle = Bundle()
            bundle.putString("title", "详情")
            bundle.putInt("type", 4)
            bundle.putInt("id", bean.id)
            val intent = Intent(context, H5UrlActivity::class.java).putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * One row is reported whether data holds zero, one or several entries.
     */
    override fun getItemCount(): Int {
        return 1
    }
}
