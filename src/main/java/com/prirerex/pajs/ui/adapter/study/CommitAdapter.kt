/*
 * Binds one row of the comment list: author, time, text, like count and icon, a delete view shown
 * only on the viewer's own comments, and a nested list of the replies the item carries. Taps on a
 * reply, and on its delete and like views, go to listeners built from this item and holder. The
 * more-replies link gets a listener built from this adapter and the item.
 */
package com.prirerex.pajs.ui.adapter.study

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.changeBtnDW
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.MMKVUtil
import com.prirerex.pajs.utils.glide.GlideUtils

import kotlin.jvm.internal.Ref

/**
 * 评论列表adapter: one first-level comment per row, with the replies the list sent nested below it.
 * artcileId is passed on to the reply list opened from "more replies".
 */
class CommitAdapter(val artcileId: Int, data: MutableList<CommonListEntity.DataBean>?) :
    BaseQuickAdapter<CommonListEntity.DataBean, BaseViewHolder>(R.layout.item_commit, data) {

    override fun convert(holder: BaseViewHolder, item: CommonListEntity.DataBean) {
        // The item must carry a user, because each user!! here throws on a comment without one;
        // createtime is read as Unix seconds, so a value that is not a number shows as empty text.
        holder.setText(R.id.tv_name, item.user!!.nickname)
                .setText(R.id.time, AppUtils.timeStamp2Date(item.createtime.toString(), "yyyy-MM-dd HH:mm:ss"))
                .setText(R.id.tv_content, item.comm_cont)//评论内容
                .setText(R.id.tv_dz, item.like_num.toString())//点赞
        val zan = holder.getView<TextView>(R.id.tv_dz)
        // is_check() == 1 picks the blue like icon; any other value, 0 included, picks the plain
        // one.
        if (item.is_check() == 1) {
            zan.setCompoundDrawables(changeBtnDW(context, R.mipmap.ic_dianzan_blue), null, null, null)
        } else {
            zan.setCompoundDrawables(changeBtnDW(context, R.mipmap.ic_dianzan), null, null, null)
        }
        // Only the author's own comment can be deleted.
        holder.setGone(R.id.del_btn, item.user!!.id != MMKVUtil.decodeInt("SP_KEY_USER_ID"))
        GlideUtils.showImageView(context, R.mipmap.ic_default_head, item.user!!.avatar, holder.getView(R.id.image))

        // 二级评论
        val secondAdapter = CommitSecondAdapter(item.child_list)
        val recyclerView = holder.getView<RecyclerView>(R.id.rv)
        // Nested scrolling is off so the reply list inside this row does not take part in the
        // outer list's scrolling.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A fresh layout manager and adapter are set on each bind, since a recycled row still
        // holds the previous comment's reply list.
        recyclerView.adapter = secondAdapter
        secondAdapter.setOnItemClickListener(CommitAdapterItemClickListener(item, holder))
        // Only these two child views report to the child-click listener set on the next line.
        secondAdapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_zambia_yes)
        secondAdapter.setOnItemChildClickListener(CommitAdapterItemChildClickListener(item))

        // 查看全部回复: shown while the comment has more replies than the row holds.
        val more = holder.getView<TextView>(R.id.tv_more)
        // Example: 5 replies with 2 in child_list shows the link; a null child_list counts as 0,
        // so any reply count above zero shows it.
        more.visibility = if (item.number_of_replies > (item.child_list?.size ?: 0)) View.VISIBLE else View.GONE
        more.text = "查看全部" + item.number_of_replies + "条回复"
        // Each bind makes a new Ref.LongRef and hands it to the listener with this adapter and the
        // item.
        more.setOnClickListener(CommitAdapterSafeClickListener(Ref.LongRef(), this, item))
    }
}
