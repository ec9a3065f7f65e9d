/*
 * Shows one page of a shared category list: each instance covers the slice starting at mIndex *
 * mPageSize, and the row count, bound data and ids are all worked out from that offset rather than
 * from this adapter's own positions.
 */
package com.prirerex.pajs.ui.adapter.shop

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.CategoryListEntity
import com.prirerex.pajs.utils.glide.GlideUtils

class CMenuHeaderAdapter(homeEntrances: List<CategoryListEntity.ListBean>?, val mIndex: Int, val mPageSize: Int)
    : BaseQuickAdapter<CategoryListEntity.ListBean, BaseViewHolder>(R.layout.item_shop_menu, homeEntrances as MutableList<CategoryListEntity.ListBean>?) {

    private val mDatas: List<CategoryListEntity.ListBean>? = homeEntrances

    /**
     * A full page unless this is the last; e.g. 20 items with page size 8: index 1 gives 8 (20 >
     * 16), index 2 gives 20 - 16 = 4.
     */
    override fun getItemCount() =
            if (mDatas!!.size > (mIndex + 1) * mPageSize)
                mPageSize
            else
                mDatas.size - mIndex * mPageSize

    override fun convert(holder: BaseViewHolder, item: CategoryListEntity.ListBean) {
        // position within the whole list, not just this page
        val pos = holder.adapterPosition + mIndex * mPageSize
        holder.setText(R.id.ch_name, mDatas!![pos].name)
                .setText(R.id.es_name, mDatas[pos].keywords)
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, mDatas[pos].image, holder.getView(R.id.image))
    }

    /**
     * Ids are positions in the whole list, so rows on different pages get distinct ids.
     */
    override fun getItemId(position: Int) = (position + mIndex * mPageSize).toLong()
}
