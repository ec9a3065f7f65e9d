/*
 * Binds each goods entry to an item_shop_list row with its name, price in points, redemption count
 * and thumbnail; the constructor asserts the list is non-null, so passing null throws at
 * construction.
 */
package com.prirerex.pajs.ui.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.GoodsListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class ShopListAdapter(data: MutableList<GoodsListEntity.DataBean>?) :
    BaseQuickAdapter<GoodsListEntity.DataBean, BaseViewHolder>(R.layout.item_shop_list, data!!) {
    override fun convert(holder: BaseViewHolder, item: GoodsListEntity.DataBean) {
        // The price gets the 积分 suffix and sold_number the 人已兑换 suffix, so 20 redemptions show as
        // "20人已兑换".
        holder.setText(R.id.content, item.name)
            .setText(R.id.tv_jf, item.goods_price+"积分")
            .setText(R.id.tv_duihuan, item.sold_number.toString()+"人已兑换")
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1,item.thumbnail_image,holder.getView(R.id.image))
    }
}
