/*
 * Shows one product's details: it reads the "goods_id" extra, fetches the goods info and fills a
 * banner carousel, text fields, a favourite icon and an HTML description rendered in a WebView.
 * The fetched entity is kept in goodsInfo, which the click handler reads to choose between adding
 * and removing a favourite and passes to ShopPayDialog. Choices made in that dialog come back as
 * an RxBus event. Type 1 posts the selection to the cart API, and type 2 opens OrderActivity. A
 * successful favourite change calls start() again, so the whole page reloads and the icon follows
 * the server's is_check value.
 */
package com.prirerex.pajs.ui.activity.shop

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.prirerex.pajs.R
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.showToast
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.GoodsInfoEntity
import com.prirerex.pajs.event.GoodsAttrEvent
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.dialog.ShopPayDialog
import com.prirerex.pajs.utils.BannerImageLoader
import com.hwangjr.rxbus.annotation.Subscribe
import com.youth.banner.Transformer
import com.zj.singclick.SingleClick

import kotlinx.android.synthetic.main.activity_shop_detail.*

class ShopDetailsActivity : BaseActivity(), View.OnClickListener {

    // Stays 0 when the intent carries no extras, and is sent as-is in every request made here.
    private var goodsId = 0
    // Replaced by each successful fetch. Until then it is a default instance, so clicks made
    // before loading finishes act on its default values.
    private var goodsInfo = GoodsInfoEntity()
    private var isResume = false

    override fun layoutId(): Int=R.layout.activity_shop_detail

    override fun initView() {
        intent.extras?.let {
            goodsId=it.getInt("goods_id")
        }
        mTopBar.setTitle("商品详情")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The right-hand cart button opens ShopCartActivity regardless of load state.
        mTopBar.addRightImageButton(R.mipmap.ic_shop_card,R.id.right).setOnClickListener {
            startActivity(Intent(baseContext, ShopCartActivity::class.java))
        }
        mLayoutStatusView=findViewById(R.id.multipleStatusView)

        like_iv.setOnClickListener(this)
        specification_lay.setOnClickListener(this)
        iv_buy_now.setOnClickListener(this)
        iv_add.setOnClickListener(this)

        initWebView()
    }

    override fun start() {
        // Resets the inherited page counter before reloading. initData here does not read it.
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
        showLoading()
        // The common parameters from getCommonMap are sent along with goods_id.
        var map=baseContext.getCommonMap()
        map["goods_id"]=goodsId

        ApiServerResponse.getInstence().getGoodsInfo(map,object : RetrofitObserver<BaseResponse<GoodsInfoEntity>>(this) {
            override fun onSuccess(response: BaseResponse<GoodsInfoEntity>) {
                dismissLoading(null)

                goodsInfo = response.data
                // image_arr and content are force-unwrapped, so a response with either field null
                // throws inside onSuccess.
                initBanner(goodsInfo.image_arr!!)

                tv_point.text = goodsInfo.goods_price
                tv_name.text = goodsInfo.name
                // For example, a sold_number of 12 shows "12人已兑换".
                tv_person.text = goodsInfo.sold_number.toString()+"人已兑换"
                tv_cucun.text = "剩余库存${goodsInfo.stock}件"

                showH5Info(goodsInfo.content!!)

                // An is_check of 1 means the item is already collected. Any other value shows the
                // black icon, and onClick applies the same test to decide between delete and add.
                if(1== goodsInfo.is_check){
                    like_iv.setImageDrawable(resources.getDrawable(R.mipmap.ic_shoucang_blue))
                }else{
                    like_iv.setImageDrawable(resources.getDrawable(R.mipmap.ic_shoucang_black))
                }
            }

            override fun onServiceError(response: BaseResponse<GoodsInfoEntity>) {
                showToast(response.msg)
                dismissLoading(null)
                // On a service or network error the status view switches to its error state after
                // loading is dismissed.
                multipleStatusView?.showError()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
                multipleStatusView?.showError()
            }
        })
    }

    private fun initBanner(bannerList:List<String>){
        banner?.setOnBannerListener {
        }
        // circle indicator
        banner?.setBannerStyle(1)
        banner?.setImageLoader(BannerImageLoader())
        // Images must be set before start() is called, which builds the carousel from them.
        banner?.setImages(bannerList)
        banner?.setBannerAnimation(Transformer.Default)
        banner?.isAutoPlay(true)
        // Slides advance every 3000 ms while auto-play is on.
        banner?.setDelayTime(3000)
        // indicator centered
        banner?.setIndicatorGravity(6)
        banner?.start()
    }

    private fun initWebView() {
        webview?.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        webview?.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webview?.isVerticalScrollBarEnabled = false
        // Force-unwrapped, so this throws if the layout has no webview.
        val settings: WebSettings = webview?.settings!!

        /**
         * 是否可以与Js交互,默认是false ,如果要与js交互,必须要开启，这种方式存在安全问题
         */
        settings.javaScriptEnabled = true
        // Together with loadWithOverviewMode, the page is laid out at its own width and then
        // zoomed out to fit the screen.
        settings.useWideViewPort = true //将图片调整到适合webview的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.domStorageEnabled = true
        //加载网络图片
        settings.blockNetworkImage = false
        //开启Dom Storage缓存
        settings.domStorageEnabled = true

        webview?.webViewClient = object: WebViewClient(){
            // Only mailto: and tel: links are handed to the system through ACTION_VIEW. Returning
            // false lets the WebView load every other URL itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                //Open all tel and email urls in the system.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    return true
                }
                return false
            }
        }

        webview?.webChromeClient = object: WebChromeClient(){
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar is hidden once progress reaches 100 and is not made visible again here,
                // so later loads show no progress.
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        }
    }

    private fun showH5Info(htmlInfo: String) {
        val htmlData = getHtmlData(htmlInfo)
        // The wrapped HTML is loaded as utf-8 text/html with no base URL, so it is rendered from
        // the string rather than fetched.
        webview?.loadDataWithBaseURL(null, "" + htmlData, "text/html", "utf-8", null)
    }

    private fun getHtmlData(bodyHTML: String): String {
        // The viewport meta fixes the page to the device width without user zoom. The img rule
        // caps images at 100% of that width, and word-wrap breaks long words so text does not
        // overflow.
        val head =
            "<head> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><style>img{max-width: 100%; width:auto; height:auto;}body{word-wrap:break-word}</style></head>"
        return "<html>$head<body>$bodyHTML</body></html>"
    }

    @SingleClick
    override fun onClick(v: View) {
        // The three purchase-related views open the same dialog, differing only in the first
        // argument.
        when (v.id) {
            R.id.like_iv -> {
                if(1==goodsInfo.is_check){
                    delCollect()
                }else{
                    addCollect()
                }
            }

            R.id.specification_lay -> {
                ShopPayDialog(0, goodsInfo,this).show()
            }

            R.id.iv_add -> {
                ShopPayDialog(1, goodsInfo,this).show()
            }

            R.id.iv_buy_now -> {
                ShopPayDialog(2, goodsInfo,this).show()
            }
        }
    }

    // start() is rerun only when isResume is true, and the flag is cleared first so that a reload
    // happens once per set.
    override fun onResume() {
        super.onResume()
        if (isResume) {
            isResume=false
            start()
        }
    }

    // Receives GoodsAttrEvent posts. Type 1 adds to the cart, type 2 goes to ordering, and any
    // other type is ignored.
    @Subscribe
    fun getGoodsAttrEventResult(event: GoodsAttrEvent) {
        if(1==event.type){ //加入购物车
            addGoods(event)
        }else if(2==event.type){ //立即购买
            val bundle=Bundle()
            // skuId is passed as a string, buys_type is fixed at 1, and the chosen quantity
            // travels as userBuyNum.
            bundle.putString("sku_ids", event.skuId.toString())
            bundle.putInt("buys_type",1)
            bundle.putInt("userBuyNum",event.proNum)
            startActivity(Intent(baseContext, OrderActivity::class.java).putExtras(bundle))
        }
    }

    private fun addGoods(event: GoodsAttrEvent) {
        // A plain map is used here, so the common parameters from getCommonMap are not included in
        // this request.
        var map=HashMap<String,Any>()
        map["goods_id"]=goodsId
        map["sku_id"]=event.skuId
        map["buys_num"]=event.proNum

        ApiServerResponse.getInstence().addGoods(map,object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
               showToast("已加入购物车")
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    // On success the page is reloaded so the icon and is_check reflect the new state. Errors only
    // show a toast or go to ExceptionHandle.
    private fun addCollect() {
        var map=HashMap<String,Any>()
        map["goods_id"]=goodsId
        ApiServerResponse.getInstence().addCollect(map,object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                showToast("收藏成功")
                start()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    private fun delCollect() {
        var map=HashMap<String,Any>()
        // This request uses the key "goods_ids", whereas addCollect uses "goods_id".
        map["goods_ids"]=goodsId
        ApiServerResponse.getInstence().delCollect(map,object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                showToast("取消收藏")
                // The page is reloaded so the next tap on like_iv sees the updated is_check.
                start()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }
}
