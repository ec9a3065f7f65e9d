/*
 * Binds member info entries into item_about_us rows, showing each name, position and picture.
 */
package com.prirerex.pajs.ui.adapter.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.AboutListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class AboutUsAdapter (data :MutableList<AboutListEntity.InfoBean>?) : BaseQuickAdapter<AboutListEntity.InfoBean, BaseViewHolder>(R.layout.item_about_us, data) {
    override fun convert(holder: BaseViewHolder, item: AboutListEntity.InfoBean) {
        holder.setText(R.id.name,item.name)
            .setText(R.id.tv_type,item.position)
        // Falls back on the ic_default_head resource rather than the generic placeholders, since
        // each row shows a person's image.
        GlideUtils.showImageView(context, R.mipmap.ic_default_head,item.image,holder.getView(R.id.image))
    }
}
