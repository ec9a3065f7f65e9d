/*
 * Binds each goods entry of the shop list: name, goods_price followed by the points suffix,
 * sold_number followed by the exchanged-count text, and a thumbnail with a placeholder; the
 * constructor asserts the list is non-null.
 */
package com.prirerex.pajs.ui.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.GoodsListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class ShopAdapter(data: MutableList<GoodsListEntity.DataBean>?) : BaseQuickAdapter<GoodsListEntity.DataBean, BaseViewHolder>(R.layout.item_shop_list, data!!) {

    override fun convert(holder: BaseViewHolder, item: GoodsListEntity.DataBean) {
        holder.setText(R.id.content, item.name)
                .setText(R.id.price, "${item.goods_price}积分")
                .setText(R.id.sold_num, "${item.sold_number}人已兑换")
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, item.thumbnail_image, holder.getView(R.id.image))
    }
}
