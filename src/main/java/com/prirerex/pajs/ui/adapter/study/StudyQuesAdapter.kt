/*
 * Renders a single-row vlayout section for the discussion block: the row's "more" link opens
 * StudyQuesActivity, and its nested RecyclerView lists item.list.answerList through
 * StudyQuesSAdapter. A tap on a nested row opens StudyQuesDetailsActivity with that answer's id in
 * the "id" extra. item.list must be non-null whenever item is.
 */
package com.prirerex.pajs.ui.adapter.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnListEntity
import com.prirerex.pajs.ui.activity.study.StudyQuesActivity
import com.prirerex.pajs.ui.activity.study.StudyQuesDetailsActivity
import com.prirerex.pajs.ui.adapter.home.vlayout.BaseVlayoutAdapter

/**
 * @description: 大家都在讨论adapter
 */
class StudyQuesAdapter(
    var context: Context,
    layoutHelper: LayoutHelper,
    layoutResId: Int, data: MutableList<LearnListEntity>?
) : BaseVlayoutAdapter<LearnListEntity>(layoutHelper, layoutResId, data, VirtualLayoutManager.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) {
    /**
     * Fixed at one row; the whole answer list lives in that row's nested RecyclerView.
     */
    override fun getItemCount(): Int {
        return  1
    }

    override fun convert(helper: BaseViewHolder, item: LearnListEntity?, position: Int, offsetTotal: Int) {
        // A null item binds nothing, leaving the link and nested list as they were.
        if(item!=null){
            helper.getView<TextView>(R.id.more_tv).setOnClickListener {
                context.startActivity(Intent(context, StudyQuesActivity::class.java))
            }
            var recyclerView = helper.getView<RecyclerView>(R.id.rv)
            //加载数据源
            val list = item.list!!
            // answerList is not null-checked here; StudyQuesSAdapter takes null as an empty list.
            val answerList = list.answerList
            // A new StudyQuesSAdapter replaces any adapter set on this RecyclerView earlier, and
            // its old click listener goes with it.
            var adapter = StudyQuesSAdapter(answerList)
            recyclerView.setHasFixedSize(true)
            // Nested scrolling is off so the inner list does not scroll separately inside the
            // outer list.
            recyclerView.isNestedScrollingEnabled = false
            // LinearLayoutManager defaults to vertical, so answers stack top to bottom.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // getItem uses the nested adapter's position, and the cast matches the
                    // AnswerListBean type that StudyQuesSAdapter holds.
                    var bean = adapter.getItem(position) as LearnListEntity.ListBean.AnswerListBean
                    val bundle = Bundle()
                    bundle.putInt("id", bean.id)
                    // Only the answer id is passed, as an int under "id".
                    context.startActivity(Intent(context, StudyQuesDetailsActivity::class.java).putExtras(bundle))

                }
            })
        }

    }


}
