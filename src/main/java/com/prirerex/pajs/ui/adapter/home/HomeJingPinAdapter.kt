/*
 * Binds the EnginList entries of the home index response into item_home_jp rows, showing each
 * introduction and image.
 */
package com.prirerex.pajs.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.IndexListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * The list is asserted non-null with !!, so unlike the adapters that forward a nullable list, a
 * null argument throws here.
 */
class HomeJingPinAdapter (data :MutableList<IndexListEntity.ListBean.EnginListBean>?) : BaseQuickAdapter<IndexListEntity.ListBean.EnginListBean, BaseViewHolder>(R.layout.item_home_jp, data!!) {
    override fun convert(holder: BaseViewHolder, item: IndexListEntity.ListBean.EnginListBean) {
        holder.setText(R.id.content,item.introduction)
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1,item.image,holder.getView(R.id.image))
    }
}
