/*
 * Hands a list of strings to BaseQuickAdapter for item_shop_menu rows; a null list throws at
 * construction because of the non-null assertion.
 */
package com.prirerex.pajs.ui.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R

class ShopMenuAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_shop_menu, data!!) {
    override fun convert(holder: BaseViewHolder, item: String) {
    }
}
