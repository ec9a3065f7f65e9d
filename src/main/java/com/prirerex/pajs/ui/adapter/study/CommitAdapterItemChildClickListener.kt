/*
 * Turns taps on the child views of a nested reply row into a CommitSecondEvent on RxBus that
 * carries the reply id, with the flag false for delete and true for like.
 */
package com.prirerex.pajs.ui.adapter.study

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.event.CommitSecondEvent
import com.hwangjr.rxbus.RxBus

class CommitAdapterItemChildClickListener(private val item: CommonListEntity.DataBean) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the child_list of the comment given at construction, so it must match
        // the list the inner adapter shows; a null child_list throws.
        val secondBean = item.child_list!![position]
        when (view.id) {
        //删除
            R.id.iv_delete -> {
                RxBus.get().post(CommitSecondEvent(secondBean.id, false))
            }
        //点赞
            R.id.tv_zambia_yes -> {
                RxBus.get().post(CommitSecondEvent(secondBean.id, true))
            }
        }
    }
}
