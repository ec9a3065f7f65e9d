/*
 * Binds each world-learning DataBean into item_study_act_list with its title, introduction and a
 * GlideUtils-loaded image, then picks a status icon from is_read.
 */
package com.prirerex.pajs.ui.adapter.study

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnWorldListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * 世界好看 列表
 */
class StudyWorldListAdapter(data: MutableList<LearnWorldListEntity.DataBean>?) :
    BaseQuickAdapter<LearnWorldListEntity.DataBean, BaseViewHolder>(R.layout.item_study_act_list, data) {
    override fun convert(helper: BaseViewHolder, item: LearnWorldListEntity.DataBean) {
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_content, item.introduction)
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, item.image, helper.getView(R.id.image))
        val iv_status = helper.getView<ImageView>(R.id.iv_status)
        // Only an is_read equal to 1 shows ic_study_yixue, and any other value shows
        // ic_study_weixue. The icon is set on both paths because recycled views would otherwise
        // keep their previous drawable.
        if (1 == item.is_read) {
            iv_status.setImageDrawable(context.resources.getDrawable(R.mipmap.ic_study_yixue))

        } else {
            iv_status.setImageDrawable(context.resources.getDrawable(R.mipmap.ic_study_weixue))

        }
    }
}
