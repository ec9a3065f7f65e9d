/*
 * Binds one line of an order preview per item: goods name, sku name, image, and the quantity as
 * "x" plus buy_num. all_price with the points suffix fills both R.id.all_count and
 * R.id.product_money, so the two show the same value.
 */
package com.prirerex.pajs.ui.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.OrderPreviewEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class OrderPreviewAdapter(data: List<OrderPreviewEntity.ListBean>?) : BaseQuickAdapter<OrderPreviewEntity.ListBean, BaseViewHolder>(R.layout.item_order_priview, data as MutableList<OrderPreviewEntity.ListBean>?) {

    override fun convert(holder: BaseViewHolder, item: OrderPreviewEntity.ListBean) {
        holder.setText(R.id.name, item.goods_name)
                .setText(R.id.sku, item.name)
                .setText(R.id.all_count, item.all_price.toString() + "积分")
                .setText(R.id.num, "x" + item.buy_num.toString())
                .setText(R.id.product_money, item.all_price.toString() + "积分")
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, item.thumbnail_image, holder.getView(R.id.product_icon))
    }
}
