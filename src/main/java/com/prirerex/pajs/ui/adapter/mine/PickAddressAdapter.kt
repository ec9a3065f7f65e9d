/*
 * Binds each pickup point's name and mobile number, with the address line formed by joining city
 * straight onto address with no separator, e.g. "CityA" and "Road 1" give "CityARoad 1".
 */
package com.prirerex.pajs.ui.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.PointListEntity

class PickAddressAdapter(data: MutableList<PointListEntity.DataBean>?) : BaseQuickAdapter<PointListEntity.DataBean, BaseViewHolder>(R.layout.item_pick_address, data) {

    override fun convert(helper: BaseViewHolder, item: PointListEntity.DataBean) {
        helper.setText(R.id.name, item.name)
                .setText(R.id.phone, item.mobile)
                .setText(R.id.address, item.city + item.address)
    }
}
