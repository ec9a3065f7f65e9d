/*
 * Binds each hot-list entry from its nested goods object: name, goods_price with the points
 * suffix, and a thumbnail. Both the constructor list and item.goods must be non-null, as each is
 * asserted with !!.
 */
package com.prirerex.pajs.ui.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.HotGoodsListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class ShopHotAdapter(data: MutableList<HotGoodsListEntity.ListBean>?) : BaseQuickAdapter<HotGoodsListEntity.ListBean, BaseViewHolder>(R.layout.item_shop_hot, data!!) {

    override fun convert(holder: BaseViewHolder, item: HotGoodsListEntity.ListBean) {
        val bean = item.goods
        holder.setText(R.id.content, bean!!.name)
                .setText(R.id.price, bean.goods_price + "积分")
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, bean.thumbnail_image, holder.getView(R.id.image))
    }
}
