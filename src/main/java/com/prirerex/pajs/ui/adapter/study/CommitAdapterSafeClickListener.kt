/*
 * Opens CommitSecondListActivity for one comment, passing the article id and comment id as extras,
 * and ignores taps that arrive within 1500 ms of the previous tap.
 */
package com.prirerex.pajs.ui.adapter.study

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.ui.activity.study.CommitSecondListActivity

import kotlin.jvm.internal.Ref

class CommitAdapterSafeClickListener(private val lastClick: Ref.LongRef, private val adapter: CommitAdapter, private val item: CommonListEntity.DataBean) : View.OnClickListener {

    override fun onClick(v: View?) {
        //解决按钮重复点击
        val elapsed = System.currentTimeMillis() - lastClick.element
        // The time is stored even for ignored taps, so after an accepted tap at 0 ms, taps at 1000
        // and 2000 ms are both dropped; listeners that share one lastClick share this window.
        lastClick.element = System.currentTimeMillis()
        if (elapsed < 1500) {
            return
        }

        val bundle = Bundle()
        bundle.putInt("artcile_id", adapter.artcileId)
        bundle.putInt("id", item.id)

        //查看回复列表
        adapter.context.startActivity(Intent(adapter.context, CommitSecondListActivity::class.java).putExtras(bundle))
    }
}
