/*
 * Binds the nested replies of a comment to item_commit_second rows: the author's name and avatar,
 * the formatted time, the content, and the like count with its icon. A delete icon appears only on
 * the current user's own replies, found by comparing against the user id stored through MMKVUtil.
 */
package com.prirerex.pajs.ui.adapter.study

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.changeBtnDW
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.MMKVUtil
import com.prirerex.pajs.utils.glide.GlideUtils

class CommitSecondAdapter(data: List<CommonListEntity.DataBean>?) : BaseQuickAdapter<CommonListEntity.DataBean, BaseViewHolder>(R.layout.item_commit_second, data as MutableList<CommonListEntity.DataBean>?) {

    override fun convert(holder: BaseViewHolder, item: CommonListEntity.DataBean) {
        // createtime is turned into a string and formatted by AppUtils as yyyy-MM-dd HH:mm:ss;
        // user is asserted non-null here and below, so a reply without a user throws.
        holder.setText(R.id.tv_name, item.user!!.nickname)
                .setText(R.id.time, AppUtils.timeStamp2Date(item.createtime.toString(), "yyyy-MM-dd HH:mm:ss"))
                .setText(R.id.tv_content, item.comm_cont)//评论内容
                .setText(R.id.tv_zambia_yes, item.like_num.toString())//赞一个
        val iv_delete = holder.getView<ImageView>(R.id.iv_delete)
        val zan = holder.getView<TextView>(R.id.tv_zambia_yes)//赞一个

        // An is_check() of 1 gives the blue like icon; any other value gives the plain one.
        if (item.is_check() == 1) {
            zan.setCompoundDrawables(changeBtnDW(context, R.mipmap.ic_dianzan_blue), null, null, null)
        } else {
            zan.setCompoundDrawables(changeBtnDW(context, R.mipmap.ic_dianzan), null, null, null)
        }
        //获取本地用户id
        val userId = MMKVUtil.decodeInt("SP_KEY_USER_ID")
        //如果本地用户id==评论Id 为本人的评论
        if (userId != null) {
            if (item.user!!.id == userId) {
                iv_delete.visibility = View.VISIBLE
            } else {
                iv_delete.visibility = View.GONE
            }
        } else {
            iv_delete.visibility = View.GONE
        }
        GlideUtils.showImageView(context, R.mipmap.ic_default_head, item.user!!.avatar, holder.getView(R.id.image))
    }
}
