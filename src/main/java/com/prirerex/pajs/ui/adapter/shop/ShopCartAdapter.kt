/*
 * Binds each cart line: goods and sku names, total price with the points suffix, quantity and
 * thumbnail. The checkbox is set from item.choose on every bind, so a reused holder does not keep
 * the previous row's tick; no change listener is set here, so ticking it does not write back to
 * choose.
 */
package com.prirerex.pajs.ui.adapter.shop

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.ShopCartEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class ShopCartAdapter(data: List<ShopCartEntity.ListBean>?) : BaseQuickAdapter<ShopCartEntity.ListBean, BaseViewHolder>(R.layout.item_shop_cart, data as MutableList<ShopCartEntity.ListBean>?) {

    override fun convert(helper: BaseViewHolder, item: ShopCartEntity.ListBean) {
        helper.setText(R.id.name, item.goods_name)
                .setText(R.id.sku, item.name)
                .setText(R.id.money, "" + item.all_price + "积分")
                .setText(R.id.num, item.buy_num.toString())

        val checkBox: CheckBox = helper.getView(R.id.checkbox)
        checkBox.isChecked = item.choose

        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, item.thumbnail_image, helper.getView(R.id.product_icon))
    }
}
