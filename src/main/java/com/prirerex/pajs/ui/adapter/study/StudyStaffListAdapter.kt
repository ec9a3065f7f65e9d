/*
 * Binds each staff-style DataBean into item_study_staff_list, setting tv_title from the title and
 * loading the image through GlideUtils with ic_placeholder_1_1 as the placeholder. It keeps no
 * state and adds no click handling.
 */
package com.prirerex.pajs.ui.adapter.study

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.StaffStyleEntity
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * 员工风采 列表
 */
class StudyStaffListAdapter(data: MutableList<StaffStyleEntity.DataBean>?) :
    BaseQuickAdapter<StaffStyleEntity.DataBean, BaseViewHolder>(R.layout.item_study_staff_list, data) {
    override fun convert(helper: BaseViewHolder, item: StaffStyleEntity.DataBean) {
        helper.setText(R.id.tv_title, item.title)
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, item.image, helper.getView(R.id.image))
    }
}
