/*
 * Binds news entries into item_home_news rows with title, read count, formatted creation time and
 * image.
 */
package com.prirerex.pajs.ui.adapter.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.NewsListEntity
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.glide.GlideUtils

class HomeNewsAdapter (data :MutableList<NewsListEntity.DataBean>?) : BaseQuickAdapter<NewsListEntity.DataBean, BaseViewHolder>(R.layout.item_home_news, data) {

    override fun convert(holder: BaseViewHolder, item: NewsListEntity.DataBean) {
        // read_num is turned into a string because BaseViewHolder reads an int passed to setText
        // as a string resource id. createtime goes through AppUtils.timeStamp2Date with the
        // pattern "yyyy-MM-dd HH:mm".
        holder.setText(R.id.title,item.title)
            .setText(R.id.tv_view,item.read_num.toString())
            .setText(R.id.tv_time,AppUtils.timeStamp2Date(item.createtime.toString(),"yyyy-MM-dd HH:mm"))
            GlideUtils.showImageView(context, R.mipmap.ic_placeholder_2_1,item.image,holder.getView(R.id.image))

    }
}
