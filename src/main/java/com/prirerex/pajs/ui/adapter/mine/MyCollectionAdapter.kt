/*
 * Binds collected goods into item_collection rows. Each row shows the name, price in points and
 * thumbnail, and a checkbox appears only while the list is in edit mode. The edit flag is taken
 * from the first data item on each bind.
 */
package com.prirerex.pajs.ui.adapter.mine

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.CollectListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

/**
 * The caller's List is cast to MutableList so it can be handed to the base adapter.
 */
class MyCollectionAdapter (data :List<CollectListEntity.DataBean>?) : BaseQuickAdapter<CollectListEntity.DataBean, BaseViewHolder>(R.layout.item_collection, data as MutableList<CollectListEntity.DataBean>?) {
    private var edit = false //是否编辑删除
    override fun convert(helper: BaseViewHolder, item: CollectListEntity.DataBean) {
        // goods is asserted non-null, so an item without goods throws while binding.
        helper.setText(R.id.title,item.goods!!.name)
            .setText(R.id.money_tip,item.goods!!.goods_price+"积分")
        var checkbox = helper.getView<CheckBox>(R.id.checkbox)
        // the first item carries the edit state for the whole list, read on every bind since it
        // may be scrolled off screen
        edit = data[0].edit
        if (edit) {
            checkbox.visibility = View.VISIBLE
            // The checked state mirrors the item's choose flag, so selections survive rebinding
            // and recycling.
            checkbox.isChecked = item.choose
        } else {
            checkbox.visibility = View.GONE
        }
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1,item.goods!!.thumbnail_image,helper.getView(R.id.image))

    }


}
