/*
 * Binds honor entries into item_home_honor rows, showing each title and image.
 */
package com.prirerex.pajs.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.HonorListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class HomeHonorAdapter (data :MutableList<HonorListEntity.DataBean>?) : BaseQuickAdapter<HonorListEntity.DataBean, BaseViewHolder>(R.layout.item_home_honor, data) {
    override fun convert(holder: BaseViewHolder, item: HonorListEntity.DataBean) {
        holder.setText(R.id.content,item.title)
        // Uses ic_placeholder_2_1 here, where the square rows in the other home adapters use
        // ic_placeholder_1_1.
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_2_1,item.image,holder.getView(R.id.image))
    }
}
