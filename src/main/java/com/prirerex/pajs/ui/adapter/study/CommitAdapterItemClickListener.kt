/*
 * Turns a tap on a nested reply row into a CommitEvent on RxBus that carries both row positions,
 * the reply and parent comment ids, and the reply author's nickname.
 */
package com.prirerex.pajs.ui.adapter.study

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.event.CommitEvent
import com.hwangjr.rxbus.RxBus

class CommitAdapterItemClickListener(private val item: CommonListEntity.DataBean, private val holder: BaseViewHolder) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val secondBean = item.child_list!![position]
        // The outer holder's adapterPosition is read at tap time, so it follows that row after
        // list changes; a reply with a null user or nickname throws here.
        RxBus.get().post(CommitEvent(holder.adapterPosition, position, secondBean.id, item.id, secondBean.user!!.nickname!!))
    }
}
