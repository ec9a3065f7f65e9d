/*
 * Shows a single-row vlayout section holding a card-style BannerPager. convert gathers each banner
 * entry's image URL in list order and hands both lists to initBanner. initBanner configures the
 * pager and creates one holder per page that loads its URL with Glide. It maps a page tap back to
 * the matching entry's jump_type and jump_value through BannerJump, then starts auto-turning.
 */
package com.prirerex.pajs.ui.adapter.study

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.bumptech.glide.Glide
import com.prirerex.pajs.R
import com.prirerex.pajs.bean.BannerListEntity
import com.prirerex.pajs.ui.adapter.home.vlayout.BaseVlayoutAdapter
import com.prirerex.pajs.utils.BannerJump
import com.prirerex.pajs.widget.cardbanner.BannerPager
import com.prirerex.pajs.widget.cardbanner.PagerOptions
import com.prirerex.pajs.widget.cardbanner.ScaleTransformer
import com.prirerex.pajs.widget.cardbanner.holder.ViewHolder
import com.prirerex.pajs.widget.cardbanner.holder.ViewHolderCreator
import com.prirerex.pajs.widget.roundImage.RoundedImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @description: 学习页轮播adapter
 */
class StudyBannerAdapter(
    context: Context,
    layoutHelper: LayoutHelper,
    layoutResId: Int, var bannerPager: BannerPager<String>?, data: MutableList<BannerListEntity>?
) : BaseVlayoutAdapter<BannerListEntity>(layoutHelper, layoutResId, data, VirtualLayoutManager.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)){
    var context=context
    var qrCodeClickListener: QRCodeClickListener? = null

    override fun getItemCount(): Int {
        return 1
    }

    override fun convert(
        helper: BaseViewHolder,
        item: BannerListEntity?,
        position: Int,
        offsetTotal: Int
    ) {
        // The pager passed to the constructor is replaced here, so initBanner works on the pager
        // inside the row being bound.
        bannerPager=helper.getView<BannerPager<String>>(R.id.banner)

        // With a null item, a null list or an empty list, the pager is looked up but not
        // configured or started.
        if (item!=null&&item.list!=null&&item.list!!.isNotEmpty()) {
            var urls = ArrayList<String>()
            // urls is built in the same order as item.list, so page n matches entry n; the click
            // listener relies on this to index imgList.
            item.list!!.forEach {
                // Each entry's image must be non-null here.
                urls.add(it.image!!)
            }
            initBanner(item.list!!,urls)
        }
    }

    /**
     * 初始化banner的组件
     */
    private fun initBanner(imgList: MutableList<BannerListEntity.DataBean>, bannerList: MutableList<String>) {
        // Options are rebuilt on every bind with entries: a scaling page transformer, 30 of
        // padding between pages, 50 of the previous page showing, and the indicator hidden.
        val pagerOptions = PagerOptions.Builder(context).setPageTransformer(ScaleTransformer())
            .setIndicatorSize(20)
            .setPagePadding(30) //设置云组件item 與item 中间的间隙
            .setPrePagerWidth(50) //设置露出上一个item 的长度
            .setIndicatorVisibility(View.GONE)
            .setIndicatorMarginBottom(40) //设置分页器距离底部的距离
            .build()
        // The creator returns a new BannerPagerHolder per page, inflating item_image_banner with
        // no parent.
        bannerPager!!.setPagerOptions(pagerOptions).setPages(bannerList, object : ViewHolderCreator<ViewHolder<*>> {
            override fun createViewHolder(): BannerPagerHolder? {
                return BannerPagerHolder(LayoutInflater.from(context).inflate(R.layout.item_image_banner, null))
            }
        })
        //设置item 的点击事件
        bannerPager!!.setOnItemClickListener { pager, position ->
            BannerJump.startAct(context,imgList[position].jump_type,imgList[position].jump_value)

        }
        // Turning starts only after the pages and the tap listener are set.
        bannerPager?.startTurning()
    }

    /**
     * banner 的item 的vm
     */
    private  inner class BannerPagerHolder(itemView: View) : ViewHolder<String>(itemView) {
        /**
         * Assigned in init from R.id.image, which runs at construction and so before any
         * onBindView.
         */
        private val mImage: RoundedImageView

        /**
         * data is this page's URL from bannerList; Glide loads it using the image view's own
         * context.
         */
        override fun onBindView(view: View, data: String, position: Int) {
            Glide.with(mImage.getContext()).load(data).into(mImage)
        }

        init {
            mImage = itemView.findViewById(R.id.image)
        }
    }

    fun initClickListener(listener: QRCodeClickListener) {
        qrCodeClickListener = listener
    }

    /**
     * 点击二维码
     */
    interface QRCodeClickListener {
        fun codeClick()
    }
}
