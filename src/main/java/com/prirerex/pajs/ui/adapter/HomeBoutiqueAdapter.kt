/*
 * Binds engineering list entries into item_home_boutique rows, showing each entry's introduction
 * text and image through BaseQuickAdapter's convert callback.
 */
package com.prirerex.pajs.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.EngineeringListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class HomeBoutiqueAdapter (data :MutableList<EngineeringListEntity.DataBean>?) : BaseQuickAdapter<EngineeringListEntity.DataBean, BaseViewHolder>(R.layout.item_home_boutique, data) {
    override fun convert(holder: BaseViewHolder, item: EngineeringListEntity.DataBean) {
        holder.setText(R.id.content,item.introduction)
        // Passes the entry's image field to GlideUtils with the ic_placeholder_1_1 resource and
        // the row's image view.
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1,item.image,holder.getView(R.id.image))
    }
}
