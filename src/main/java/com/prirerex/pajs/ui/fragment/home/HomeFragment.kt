/*
 * Drives the home screen: on lazy load and on pull-to-refresh it requests the banner list and the
 * index list, while initView wires two horizontal lists, the refresh layout and the header
 * buttons, and requests the user info once. The banner response is turned into two lists kept in
 * the same order, one for page images and one for click targets. The index response is handled by
 * IndexListObserver. The user info decides whether right_msg is shown. Buttons and list items open
 * H5UrlActivity or the honor and boutique screens, and onActivityResult forwards a returned
 * SCAN_RESULT as an invite code to the order details screen.
 */
package com.prirerex.pajs.ui.fragment.home

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.prirerex.pajs.Constants
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseFragment
import com.prirerex.pajs.bean.BannerListEntity
import com.prirerex.pajs.bean.IndexListEntity
import com.prirerex.pajs.bean.UserEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.home.HomeBoutiqueActivity
import com.prirerex.pajs.ui.activity.home.HomeHonorActivity
import com.prirerex.pajs.ui.activity.mine.OrderDetailsActivity
import com.prirerex.pajs.ui.adapter.home.HomeJingPinAdapter
import com.prirerex.pajs.ui.adapter.home.HomeQiYeAdapter
import com.prirerex.pajs.utils.BannerJump
import com.prirerex.pajs.widget.cardbanner.PagerOptions
import com.prirerex.pajs.widget.cardbanner.ScaleTransformer
import com.prirerex.pajs.widget.cardbanner.holder.ViewHolder
import com.prirerex.pajs.widget.cardbanner.holder.ViewHolderCreator
import com.prirerex.pajs.widget.roundImage.RoundedImageView
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zj.singclick.SingleClick

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun getInstance(title: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    // Backing list for the horizontal company list; qiyeAdapter is built lazily on its first use
    // in initView and takes whatever list qList refers to at that moment.
    internal var qList: ArrayList<IndexListEntity.ListBean.HonorListBean> = arrayListOf()
    internal val qiyeAdapter by lazy { HomeQiYeAdapter(data = qList) }

    // Same pattern for the featured-works list: jAdapter is built lazily from jList on first
    // access.
    internal var jList: ArrayList<IndexListEntity.ListBean.EnginListBean> = arrayListOf()
    internal val jAdapter by lazy { HomeJingPinAdapter(data = jList) }
    private var qiyeContent: String = ""
    // Fetches the banner and index data; pull-to-refresh calls the same loadData.
    override fun lazyLoad() {
        loadData()
    }
    override fun initView() {
        // The spacer real_lib_lay gets exactly the status bar height reported by
        // QMUIStatusBarHelper.
        val layoutParams = real_lib_lay.layoutParams
        layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight(context)
        qiye_recycler.setHasFixedSize(true)
        // Nested scrolling is off, so this list does not dispatch nested scroll events to its
        // parent.
        qiye_recycler.isNestedScrollingEnabled = false
        // The orientation is set to horizontal right after the manager is created, before the
        // adapter is attached.
        qiye_recycler.layoutManager = LinearLayoutManager(qiye_recycler.context)
        (qiye_recycler.layoutManager as LinearLayoutManager).orientation =
            LinearLayoutManager.HORIZONTAL
        qiye_recycler.adapter = qiyeAdapter
        qiyeAdapter.setOnItemClickListener(QiyeItemClickListener)
        jingpin_recycler.setHasFixedSize(true)
        jingpin_recycler.isNestedScrollingEnabled = false
        jingpin_recycler.layoutManager = LinearLayoutManager(jingpin_recycler.context)
        (jingpin_recycler.layoutManager as LinearLayoutManager).orientation =
            LinearLayoutManager.HORIZONTAL
        jingpin_recycler.adapter = jAdapter
        jAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The clicked item is cast to EnginListBean, so this listener relies on jAdapter
                // holding only those items; its content, introduction and createtime go to
                // H5UrlActivity with type 0.
                val engin = adapter.getItem(position) as IndexListEntity.ListBean.EnginListBean
                val bundle = Bundle()
                bundle.putString("title", "精品工程")
                bundle.putString("content", engin.content)
                bundle.putInt("type", 0)
                bundle.putString("name", engin.introduction)
                bundle.putInt("time", engin.createtime)
                startActivity(Intent(context, H5UrlActivity::class.java).putExtras(bundle))
            }
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets the shared page counter to 1 before reloading; load more is disabled
                // below, so refresh is the only way to reload.
                CURRENT_PAGE = 1
                loadData()
            }
        })
        refreshLayout.setEnableLoadMore(false)
        right_msg.setOnClickListener(this)
        qyjs.setOnClickListener(this)
        qyry.setOnClickListener(this)
        qiye_lay.setOnClickListener(this)
        qiye_more_tv.setOnClickListener(this)
        jingpin_more_tv.setOnClickListener(this)
        // User info is requested here only, not on refresh, so right_msg visibility changes only
        // when initView runs again.
        getUserInfo()
    }

    //获取用户信息
    private fun getUserInfo() {
        val map = hashMapOf<String, Any>()
        ApiServerResponse.getInstence().getUserInfo(map,
            object : RetrofitObserver<BaseResponse<UserEntity.UserinfoBean>>(this@HomeFragment) {
                override fun onSuccess(response: BaseResponse<UserEntity.UserinfoBean>) {
                    // Only user_type 2 shows the right_msg button; any other value hides it.
                    if (2 == response.data.user_type) {
                        right_msg.visibility = View.VISIBLE
                    } else {
                        right_msg.visibility = View.GONE
                    }
                }

                // Network failures go to ExceptionHandle, while a server error response shows its
                // msg as a toast; the banner request uses the same split.
                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                }

                override fun onServiceError(response: BaseResponse<UserEntity.UserinfoBean>) {
                    showToast(this@HomeFragment, response.msg)
                }
            })
    }

    private fun loadData() {
        // The two requests run independently, so their responses can arrive in either order.
        getBannerList()
        getIndexList()
    }

    private fun getBannerList() {
        val map = hashMapOf<String, Any>()
        // Banners are requested with type set to 1.
        map["type"] = 1
        ApiServerResponse.getInstence().getBannerList(map,
            object : RetrofitObserver<BaseResponse<BannerListEntity>>(this@HomeFragment) {
                override fun onSuccess(response: BaseResponse<BannerListEntity>) {
                    val bannerList: MutableList<String> = arrayListOf()
                    // A null or empty list leaves bannerList empty and builds an empty banner.
                    if (response.data.list != null && response.data.list!!.isNotEmpty()) {
                        for (i in 0 until response.data.list!!.size) {
                            // Each entry's image must be non-null, since !! throws otherwise; URLs
                            // keep the entry order, so bannerList[i] belongs to list[i].
                            bannerList.add(response.data.list!![i].image!!)
                        }
                    }
                    // orEmpty passes an empty list when list is null, keeping both lists the same
                    // length: three entries give three URLs and three click targets.
                    initBanner(response.data.list.orEmpty(), bannerList)
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                }

                override fun onServiceError(response: BaseResponse<BannerListEntity>) {
                    showToast(this@HomeFragment, response.msg)
                }
            })
    }

    private fun getIndexList() {
        // The loading indicator is shown before the index request; IndexListObserver receives this
        // fragment, which IndexListSafeClickListener later reads as observer.fragment.
        showLoading()
        val map = hashMapOf<String, Any>()
        ApiServerResponse.getInstence().getIndexList(map, IndexListObserver(this, this))
    }

    // Binds one banner page by loading its URL string into the rounded image with Glide.
    private inner class BannerPagerHolder(itemView: View) : ViewHolder<String>(itemView) {
        override fun onBindView(view: View, data: String, position: Int) {
            Glide.with(mImage.context).load(data).into(mImage)
        }

        /**
         * Looked up once when the holder is constructed, so onBindView, which runs later, can use
         * it.
         */
        private val mImage: RoundedImageView = itemView.findViewById(com.zj.test.R.id.image)
    }

    // Runs on every successful banner load, including after refresh; imgList and bannerList must
    // stay index-aligned because a tap on a page reads imgList at that position.
    private fun initBanner(imgList: List<BannerListEntity.DataBean>, bannerList: List<String>) {
        val pagerOptions = PagerOptions.Builder(context)
            .setPageTransformer(ScaleTransformer())
            .setIndicatorSize(20)//指示器未选中选中大小
            .setPagePadding(30)//两边页面暴露的 宽度
            .setPrePagerWidth(50)
            .setIndicatorVisibility(View.GONE)//指示器是否显示
            .setIndicatorMarginBottom(40)
            .build()
        card_banner.setPagerOptions(pagerOptions)
            .setPages(bannerList, object : ViewHolderCreator<ViewHolder<*>> {
                override fun createViewHolder(): BannerPagerHolder {
                    return BannerPagerHolder(LayoutInflater.from(context).inflate(R.layout.item_image_banner, null))
                }
            })
        card_banner.setOnItemClickListener(object : com.prirerex.pajs.widget.cardbanner.listener.OnItemClickListener {
            // position is used as the index into imgList; location is ignored.
            override fun onItemClick(location: Int, position: Int) {
                // Example: with three banners, a tap on the third page gives position 2 and opens
                // imgList[2]'s jump_type and jump_value; context!! throws if the fragment is
                // detached when the tap arrives.
                BannerJump.startAct(
                    context!!,
                    imgList[position].jump_type,
                    imgList[position].jump_value
                )
            }
        })
        // Automatic turning starts only after the options, pages and click listener are set.
        card_banner?.startTurning()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_CODE_1 is handled, and a result without data is ignored.
        if (requestCode == Constants.RESULT_CODE_1) {
            if (data == null) return
            // The scanned string goes to OrderDetailsActivity as invite_code; any exception while
            // logging or starting the activity is printed and swallowed.
            val scanResult = data.getStringExtra("SCAN_RESULT")
            try {
                Log.d("scanResult", scanResult)
                val bundle = Bundle()
                bundle.putString("invite_code", scanResult)
                startActivity(
                    Intent(
                        context,
                        OrderDetailsActivity::class.java
                    ).putExtras(bundle)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.right_msg -> {
                // Requests VIBRATE and CAMERA together; ClickPermissionConsumer receives the
                // outcome.
                RxPermissions(this)
                    .request(
                        Manifest.permission.VIBRATE,
                        Manifest.permission.CAMERA
                    )
                    .subscribe(ClickPermissionConsumer(this))
            }
            // Opens H5UrlActivity with type 1 and only a title, unlike the featured items, which
            // pass content with type 0; qiye_lay below does exactly the same.
            R.id.qyjs -> {
                val bundle = Bundle()
                bundle.putString("title", "企业介绍")
                bundle.putInt("type", 1)
                startActivity(
                    Intent(
                        context,
                        H5UrlActivity::class.java
                    )
                        .putExtras(bundle)
                )
            }
            R.id.qiye_lay -> {
                val bundle = Bundle()
                bundle.putString("title", "企业介绍")
                bundle.putInt("type", 1)
                startActivity(
                    Intent(
                        context,
                        H5UrlActivity::class.java
                    )
                        .putExtras(bundle)
                )
            }
            // Both the honor entry and its more link open HomeHonorActivity.
            R.id.qyry, R.id.qiye_more_tv -> {
                startActivity(
                    Intent(
                        context,
                        HomeHonorActivity::class.java
                    )
                )
            }
            R.id.jingpin_more_tv -> {
                startActivity(Intent(context, HomeBoutiqueActivity::class.java))
            }
        }
    }

}
