/*
 * Binds address entries into item_address rows with name, phone, the joined address and a default
 * badge.
 */
package com.prirerex.pajs.ui.adapter.mine

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.AddressEntity

class AddressAdapter(data:MutableList<AddressEntity.DataBean>?): BaseQuickAdapter<AddressEntity.DataBean, BaseViewHolder>(R.layout.item_address,data) {
    override fun convert(helper: BaseViewHolder, item: AddressEntity.DataBean) {
        helper.setText(R.id.name,item.name)
            .setText(R.id.tv_phone,item.phone)
            .setText(R.id.address,item.province+item.city+item.area+item.address)
        var defaultIcon = helper.getView<TextView>(R.id.default_icon)
        // Only is_default equal to 1 shows the badge. Both branches set visibility so that a
        // recycled row never keeps the previous item's badge.
        if(1 == item.is_default){
            defaultIcon.visibility = View.VISIBLE
        }else{
            defaultIcon.visibility = View.GONE
        }
    }
}
