/*
 * Binds member activity entries to item_study_act_list rows, showing the title, the introduction,
 * an image loaded through GlideUtils and a read-status badge. Unlike the shop adapters, it passes
 * the list to BaseQuickAdapter without a non-null assertion.
 */
package com.prirerex.pajs.ui.adapter.study

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.MemberActivityListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class ActAdapter(data: MutableList<MemberActivityListEntity.DataBean>?) :
    BaseQuickAdapter<MemberActivityListEntity.DataBean, BaseViewHolder>(
        R.layout.item_study_act_list,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: MemberActivityListEntity.DataBean) {
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_content, item.introduction)
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1,item.image,holder.getView(R.id.image))
        var iv_status=holder.getView<ImageView>(R.id.iv_status)
        // Only an is_read of 1 counts as read; 0 or any other value shows the unread badge.
        if(1==item.is_read){
            iv_status.setImageDrawable(context.resources.getDrawable(R.mipmap.ic_study_yixue))
        }else{
            iv_status.setImageDrawable(context.resources.getDrawable(R.mipmap.ic_study_weixue))
        }

    }
}
