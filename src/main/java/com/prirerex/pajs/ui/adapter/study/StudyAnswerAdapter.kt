/*
 * Renders a single-row vlayout section for the online exam block: convert points the row's "more"
 * link at QueMainActivity and fills the nested RecyclerView with the item's testBankList through
 * StudyAnswerSAdapter. Tapping a nested row takes that row's bank entry and opens ExamActivity
 * with the entry's id in the "id" extra.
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
import com.prirerex.pajs.ui.activity.study.ExamActivity
import com.prirerex.pajs.ui.activity.study.QueMainActivity
import com.prirerex.pajs.ui.adapter.home.vlayout.BaseVlayoutAdapter

/**
 * @description: 在线考答adapter
 */
class StudyAnswerAdapter(
    var context: Context,
    layoutHelper: LayoutHelper,
    layoutResId: Int, data: MutableList<LearnListEntity>?
) : BaseVlayoutAdapter<LearnListEntity>(layoutHelper, layoutResId, data, VirtualLayoutManager.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) {
    /**
     * The section is fixed at one row, so the whole bank list is shown inside one nested list, not
     * as separate section rows.
     */
    override fun getItemCount(): Int {
        return  1
    }

    override fun convert(helper: BaseViewHolder, item: LearnListEntity?, position: Int, offsetTotal: Int) {
        // When item is null nothing is bound or cleared, so the link and nested list keep their
        // earlier state.
        if(item!=null){
            helper.getView<TextView>(R.id.more_tv).setOnClickListener {
                context.startActivity(Intent(context, QueMainActivity::class.java))
            }
            var recyclerView = helper.getView<RecyclerView>(R.id.rv)
            //加载数据源
            val list = item.list!!
            // convert requires both item.list and its testBankList to be non-null.
            val answerList = list.testBankList!!
            // A fresh inner adapter is built on each bind, so the nested list and its click
            // listener match the item being bound.
            var adapter = StudyAnswerSAdapter(answerList)
            // setHasFixedSize tells RecyclerView that its own size does not depend on adapter
            // content.
            recyclerView.setHasFixedSize(true)
            // Nested scrolling is off so the inner list does not scroll on its own inside the
            // outer vlayout list.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // position is the row in the nested adapter, and the cast matches the
                    // TestBankListBean type StudyAnswerSAdapter holds.
                    var bean = adapter.getItem(position) as LearnListEntity.ListBean.TestBankListBean
                    val bundle = Bundle()
                    bundle.putInt("id", bean.id)
                    // ExamActivity gets the bank id as an int under the "id" key of the extras
                    // bundle.
                    context.startActivity(Intent(context, ExamActivity::class.java).putExtras(bundle))

                }
            })
        }

    }
}
