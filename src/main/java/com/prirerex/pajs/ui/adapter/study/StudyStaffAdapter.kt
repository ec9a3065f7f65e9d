/*
 * Fills one vlayout section for staff learning from a LearnListEntity. It shows a header whose
 * more_tv link opens StudyStaffActivity, and a horizontal nested RecyclerView that lists
 * item.list.staffList through StudyStaffSAdapter. Tapping a nested entry opens H5UrlActivity with
 * a bundle holding the title, type 3 and that entry's id. getItemCount pins the section to one
 * row.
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
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.study.StudyStaffActivity
import com.prirerex.pajs.ui.adapter.home.vlayout.BaseVlayoutAdapter

/**
 * 员工学习 适配器
 */
class StudyStaffAdapter(var context: Context, layoutHelper: LayoutHelper, layoutResId: Int, data: MutableList<LearnListEntity>?) :
    BaseVlayoutAdapter<LearnListEntity>(
        layoutHelper,
        layoutResId,
        data,
        VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    ) {
    /**
     * Nothing is bound when item is null, so the row keeps whatever listeners and nested adapter
     * it had before. Otherwise every call builds a fresh StudyStaffSAdapter and
     * LinearLayoutManager, which replaces the nested list instead of updating it.
     */
    override fun convert(holder: BaseViewHolder, item: LearnListEntity?, position: Int, offsetTotal: Int) {

        if (item != null) {
            holder.getView<TextView>(R.id.more_tv).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    context.startActivity(Intent(context, StudyStaffActivity::class.java))

                }
            })
            val b_recycler = holder.getView<RecyclerView>(R.id.recycler)
            // item.list must be non-null or this throws, while staffList itself may be null and is
            // handed on as it is.
            val list = item.list!!.staffList
            val studyStaffSAdapter = StudyStaffSAdapter(list)
            b_recycler.setHasFixedSize(true)
            //禁止嵌套滑动
            b_recycler.isNestedScrollingEnabled = false
            // Inside with, context resolves to the RecyclerView's own context rather than the
            // adapter's field, and the orientation is switched to horizontal right after the
            // manager is attached.
            with(b_recycler) {
                layoutManager = LinearLayoutManager(context)
                (b_recycler.layoutManager as LinearLayoutManager).orientation =
                    LinearLayoutManager.HORIZONTAL
            }
            b_recycler.adapter = studyStaffSAdapter

            studyStaffSAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    // The cast matches StudyStaffSAdapter's item type, and a null id throws before
                    // any activity starts.
                    val bean = adapter.getItem(i) as LearnListEntity.ListBean.StaffListBean
                    val bundle = Bundle()
                    bundle.putString("title", "详情")
                    bundle.putInt("type", 3)
                    bundle.putInt("id", bean.id!!)
                    context.startActivity(
                        Intent(context, H5UrlActivity::class.java)
                            .putExtras(bundle)
                    )
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return 1
    }
}
