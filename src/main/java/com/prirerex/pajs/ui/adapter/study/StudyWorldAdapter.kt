/*
 * Fills one vlayout section for the world-learning feed from a LearnListEntity. The first entry of
 * item.list.learnList is shown as a large header card, and any remaining entries go into a
 * horizontal nested RecyclerView through StudyWorldSAdapter. The more_tv link opens
 * StudyWorldActivity. Tapping the header card or a nested entry opens H5UrlActivity with a bundle
 * of title, type 2 and that entry's id. getItemCount pins the section to one row.
 */
package com.prirerex.pajs.ui.adapter.study

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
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
import com.prirerex.pajs.ui.activity.study.StudyWorldActivity
import com.prirerex.pajs.ui.adapter.home.vlayout.BaseVlayoutAdapter
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.glide.GlideUtils
import com.prirerex.pajs.widget.roundImage.RoundedImageView

/**
 * 世界好看 适配器
 */
class StudyWorldAdapter(var context: Context, layoutHelper: LayoutHelper, layoutResId: Int, data: MutableList<LearnListEntity>?) :
    BaseVlayoutAdapter<LearnListEntity>(
        layoutHelper,
        layoutResId,
        data,
        VirtualLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    ) {
    /**
     * A null item leaves the row untouched. Each bind creates new click listeners and, when there
     * are extra entries, a new nested adapter and layout manager.
     */
    override fun convert(holder: BaseViewHolder, item: LearnListEntity?, position: Int, offsetTotal: Int) {

        if (item != null) {
            holder.getView<TextView>(R.id.more_tv).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    context.startActivity(Intent(context, StudyWorldActivity::class.java))
                }
            })
            val b_recycler = holder.getView<RecyclerView>(R.id.recycler)
            val view_line = holder.getView<View>(R.id.view_line)
            val top_s_world_lay = holder.getView<RelativeLayout>(R.id.top_s_world_lay)
            val imageView = holder.getView<RoundedImageView>(R.id.image)
            val tv_title = holder.getView<TextView>(R.id.tv_title)
            val tv_content = holder.getView<TextView>(R.id.tv_content)
            val tv_num = holder.getView<TextView>(R.id.tv_num)
            val tv_time = holder.getView<TextView>(R.id.tv_time)

            // lastClick is a local captured by the header listener, so the tap throttle is per
            // bind. Rebinding resets it to 0, and the first tap after that always passes because
            // now minus 0 is far above 1500.
            var lastClick: Long = 0
            top_s_world_lay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val now = System.currentTimeMillis()
                    val interval = now - lastClick
                    // lastClick is updated even for ignored taps, so steady tapping keeps being
                    // ignored. After an accepted tap at time t, taps at t+1000 and t+2000 are both
                    // dropped, because each is measured from the tap just before it.
                    lastClick = System.currentTimeMillis()
                    // ignore repeated taps within 1.5 s
                    if (interval < 1500) {
                        return
                    }

                    val bundle = Bundle()
                    bundle.putString("title", "详情")
                    bundle.putInt("type", 2)
                    // The id is read from learnList[0] when the card is tapped, not when it is
                    // bound, so it reflects the list as it stands at tap time.
                    bundle.putInt("id", item.list!!.learnList!![0].id!!)
                    context.startActivity(
                        Intent(context, H5UrlActivity::class.java)
                            .putExtras(bundle)
                    )
                }
            })
            // With an empty learnList nothing below runs, so the header views, view_line and the
            // nested list keep whatever the recycled row showed before.
            if (item.list!!.learnList!!.isNotEmpty()) {
                GlideUtils.showImageView(
                    context,
                    R.mipmap.ic_placeholder_1_1,
                    item.list!!.learnList!![0].image,
                    imageView
                )
                tv_title.text = item.list!!.learnList!![0].title
                tv_content.text = item.list!!.learnList!![0].introduction
                tv_num.text = item.list!!.learnList!![0].read_num.toString()
                tv_time.text =
                    AppUtils.timeStamp2Date(item.list!!.learnList!![0].createtime.toString(), "yyyy-MM-dd")

                if (item.list!!.learnList!!.size > 1) {
                    view_line.visibility = View.VISIBLE
                    b_recycler.visibility = View.VISIBLE
                    // The entries are copied before the first is dropped, so item's own learnList
                    // is not changed. With four entries, the header shows entry 0 and the nested
                    // list shows entries 1 to 3.
                    val learnListBeans = ArrayList<LearnListEntity.ListBean.LearnListBean>()
                    learnListBeans.addAll(item.list!!.learnList!!)
                    learnListBeans.removeAt(0)

                    val studyWorldSAdapter =
                        StudyWorldSAdapter(learnListBeans)
                    b_recycler.setHasFixedSize(true)
                    //禁止嵌套滑动
                    b_recycler.isNestedScrollingEnabled = false
                    with(b_recycler) {
                        layoutManager = LinearLayoutManager(context)
                        (b_recycler.layoutManager as LinearLayoutManager).orientation =
                            LinearLayoutManager.HORIZONTAL
                    }
                    b_recycler.adapter = studyWorldSAdapter

                    studyWorldSAdapter.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                            // The nested list holds only entries 1 onward, so i indexes into the
                            // copy, not into learnList, and a null id throws.
                            val bean = adapter.getItem(i) as LearnListEntity.ListBean.LearnListBean
                            val bundle = Bundle()
                            bundle.putString("title", "详情")
                            bundle.putInt("type", 2)
                            bundle.putInt("id", bean.id!!)
                            context.startActivity(
                                Intent(context, H5UrlActivity::class.java)
                                    .putExtras(bundle)
                            )
                        }
                    })

                } else {
                    // With exactly one entry, only the header is shown, and the divider and nested
                    // list are hidden.
                    view_line.visibility = View.GONE
                    b_recycler.visibility = View.GONE
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return 1
    }
}
