/*
 * Binds each member activity into a card showing its title, read count, creation time formatted
 * with the yyyy-MM-dd pattern, and a cover image. The image is loaded through GlideUtils, which is
 * also passed ic_placeholder_1_1. StudyActAdapter creates a new instance on every bind to fill its
 * horizontal strip.
 */
package com.prirerex.pajs.ui.adapter.study

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.LearnListEntity.ListBean.MemberActListBean
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.glide.GlideUtils

class StudyActSAdapter : BaseQuickAdapter<MemberActListBean, BaseViewHolder> {
    /**
     * The list is cast to MutableList, so it must already be a mutable list at runtime; null gives
     * an empty adapter.
     */
    constructor(list: List<MemberActListBean>?) : super(R.layout.item_study_act_s, list as MutableList<MemberActListBean>?)

    override fun convert(holder: BaseViewHolder, item: MemberActListBean) {
        // read_num is converted with toString so that setText takes the text overload; passing the
        // Int directly would select the string-resource overload instead.
        holder
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_num, item.read_num.toString())
            .setText(R.id.tv_time, AppUtils.timeStamp2Date(item.createtime.toString(), "yyyy-MM-dd"))
        val iv = holder.getView<ImageView>(R.id.image)
        GlideUtils.showImageView(context,R.mipmap.ic_placeholder_1_1,item.image,iv)
    }
}
