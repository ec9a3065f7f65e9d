/*
 * Binds the staffList entries shown in StudyStaffAdapter's horizontal row, one item_study_staff_s
 * cell per entry. The List argument is cast to a nullable MutableList, which cannot fail at
 * runtime because both are java.util.List, and null passes through.
 */
package com.prirerex.pajs.ui.adapter.study

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * 二级：员工风采 列表
 */
class StudyStaffSAdapter(data: List<LearnListEntity.ListBean.StaffListBean>?) :
    BaseQuickAdapter<LearnListEntity.ListBean.StaffListBean, BaseViewHolder>(
        R.layout.item_study_staff_s,
        data as MutableList<LearnListEntity.ListBean.StaffListBean>?
    ) {
    /**
     * The image is loaded through GlideUtils with ic_placeholder_1_1 as the placeholder, and
     * clicks are wired by StudyStaffAdapter, not here.
     */
    override fun convert(helper: BaseViewHolder, item: LearnListEntity.ListBean.StaffListBean) {
        helper.setText(R.id.tv_title, item.title)
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, item.image, helper.getView(R.id.image))
    }
}
