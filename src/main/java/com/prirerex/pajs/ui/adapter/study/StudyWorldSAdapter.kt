/*
 * Binds the learnList entries after the first, as handed over by StudyWorldAdapter, into
 * item_study_world_s cells with title, read count, date and image. The List argument is cast to
 * MutableList, which cannot fail at runtime because both are java.util.List on the JVM.
 */
package com.prirerex.pajs.ui.adapter.study

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnListEntity
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * 二级：世界好看 适配器
 */
class StudyWorldSAdapter(data: List<LearnListEntity.ListBean.LearnListBean>) :
    BaseQuickAdapter<LearnListEntity.ListBean.LearnListBean, BaseViewHolder>(
        R.layout.item_study_world_s,
        data as MutableList<LearnListEntity.ListBean.LearnListBean>
    ) {
    /**
     * createtime is turned into a string and formatted by AppUtils.timeStamp2Date with the
     * yyyy-MM-dd pattern, and the image falls back to ic_placeholder_1_1.
     */
    override fun convert(helper: BaseViewHolder, item: LearnListEntity.ListBean.LearnListBean) {
        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_num, item.read_num.toString())
            .setText(R.id.tv_time, AppUtils.timeStamp2Date(item.createtime.toString(), "yyyy-MM-dd"))
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, item.image, helper.getView(R.id.image))
    }
}
