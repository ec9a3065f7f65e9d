/*
 * Binds the HonorList entries of the home index response into item_home_qiye rows, showing each
 * title and image.
 */
package com.prirerex.pajs.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.IndexListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * A null list throws at construction because of the !! assertion.
 */
class HomeQiYeAdapter (data :MutableList<IndexListEntity.ListBean.HonorListBean>?) : BaseQuickAdapter<IndexListEntity.ListBean.HonorListBean, BaseViewHolder>(R.layout.item_home_qiye, data!!) {
    override fun convert(holder: BaseViewHolder, item: IndexListEntity.ListBean.HonorListBean) {
        holder.setText(R.id.content,item.title)
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1,item.image,holder.getView(R.id.image))
    }
}
