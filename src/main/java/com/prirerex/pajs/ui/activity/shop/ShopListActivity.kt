/*
 * Shows a paged two-column grid of goods fetched with a query built from keywords, category ids, a
 * price range, a sort type and the page number. initView reads the launch extras and wires the
 * listeners, and each new query (search key, pull-to-refresh, sort tab, drawer filter) goes
 * through start(), which resets to page 1 and calls initData → getGoodsList. Responses either
 * replace or extend baseList, the list the adapter shows. The right drawer is locked closed, so
 * only the fourth tab opens it, and its fragment receives the first category id and the drawer.
 */
package com.prirerex.pajs.ui.activity.shop

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.GoodsListEntity
import com.prirerex.pajs.bean.GoodsListEntity.DataBean
import com.prirerex.pajs.event.GoodsSortEvent
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.shop.ShopAdapter
import com.prirerex.pajs.ui.fragment.shop.ShopListSlideFragment
import com.hwangjr.rxbus.annotation.Subscribe
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.activity_shop_list.*

/**
 * @Purpose :商品列表
 */
class ShopListActivity :BaseActivity(), View.OnClickListener{

    override fun layoutId(): Int {
        return R.layout.activity_shop_list
    }

    // Set from the extras or the search box; when empty, no goods_name parameter is sent.
    private var keywords = ""

    /**
     * 分类id，
     */
    private var chooseId = 0

    /**
     * 列表请求的 type 参数，随排序选项切换
     */
    private var groupType = 1

    /**
     * 价格排序方向，0 与 1 交替切换
     */
    private var groupPrice = 0

    // Used only when the launch extras carry no title.
    private var title = "商品列表"
    // When above zero, the drawer's chooseId is sent as category2 under this category1 instead of
    // as category1 itself.
    private var firstCateId = 0
    // Empty strings mean no bound, so the parameter is left out; the values come as strings from
    // the filter event.
    private var priceMin = ""
    private var priceMax = ""

    private var menu: ShopListSlideFragment? = null
    private var fManager: FragmentManager? = null

    // The list the adapter displays: page 1 clears it, and later pages append to it.
    private var baseList = arrayListOf<DataBean>()
    private val mAdapter by lazy { ShopAdapter(baseList) }

    override fun initView() {
        // The keywords, category and title defaults stay in place when the activity is started
        // without extras.
        intent.extras?.let {
            keywords = it.getString("keywords", "")
            firstCateId = it.getInt("first_cate_id", 0)
            title = it.getString("title", "商品列表")
            search_title.setText(keywords)
        }

        mTopBar.setTitle(title)
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Only the search action triggers a reload, and returning false leaves the event
        // unconsumed.
        search_title.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keywords = search_title.text.toString()
                start()
            }

            false
        }
        refreshLayout.setOnRefreshListener { start() }
        // Load-more advances the page before requesting, and a failed load steps it back; start()
        // resets it to 1.
        refreshLayout.setOnLoadMoreListener {
            CURRENT_PAGE += 1
            initData()
        }

        recycler.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(context, 2)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as DataBean
            val bundle = Bundle()
            // The detail screen receives only the goods id.
            bundle.putInt("goods_id", data.id)
            startActivity(Intent(baseContext, ShopDetailsActivity::class.java).putExtras(bundle))
        }

        rb_1.setOnClickListener(this)
        rb_2.setOnClickListener(this)
        rb_3.setOnClickListener(this)
        rb_4.setOnClickListener(this)

        fManager = supportFragmentManager
        // The cast allows null, but priceFainter dereferences menu with !!, so the layout must
        // contain this fragment.
        menu = fManager!!.findFragmentById(R.id.fg_right_menu) as ShopListSlideFragment?
        priceFainter()
    }

    // Keeps the current page, which lets load-more reuse it after incrementing CURRENT_PAGE.
    override fun initData() {
        getGoodsList()
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    // Drawer filter results arrive over RxBus; like every new query they restart from page 1
    // through start().
    @Subscribe
    fun getGoodsSortEventResult(event: GoodsSortEvent) {
        chooseId = event.chooseId
        priceMin = event.priceMin
        priceMax = event.priceMax

        start()
    }

    // Category mapping: firstCateId=5 and chooseId=12 send category1=5 and category2=12, while
    // firstCateId=0 and chooseId=12 send category1=12.
    private fun getGoodsList() {
        showLoading()
        val map = hashMapOf<String, Any>()
        if (firstCateId > 0) {
            map["category1"] = firstCateId
            if (chooseId > 0) {
                map["category2"] = chooseId
            }
        } else {
            if (chooseId > 0) {
                map["category1"] = chooseId
            }
        }
        if ("" != keywords) {
            map["goods_name"] = keywords
        }
        if ("" != priceMin) {
            map["price_min"] = priceMin
        }
        if ("" != priceMax) {
            map["price_max"] = priceMax
        }
        map["type"] = groupType
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getGoodsList(map, object : RetrofitObserver<BaseResponse<GoodsListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<GoodsListEntity>) {
                dismissLoading(refreshLayout)

                // An empty result on page 1 shows the empty view; an empty later page goes to the
                // else branch and appends nothing.
                if (response.data.data!!.isEmpty() && CURRENT_PAGE <= 1) {//首页暂无数据
                    if (multipleStatusView != null) {
                        multipleStatusView.showEmpty()
                    }
                } else {
                    if (multipleStatusView != null) {
                        multipleStatusView.showContent()
                    }

                    // For example, page 3 with last_page 3 disables further load-more, while page
                    // 2 of 3 re-enables it.
                    if (CURRENT_PAGE >= response.data.last_page) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.setNoMoreData(false)
                    }

                    // Page 1 replaces the list so a new query or refresh does not keep old rows.
                    if (CURRENT_PAGE == 1) {
                        baseList.clear()
                    }
                    baseList.addAll(response.data.data!!)
                    mAdapter.setList(baseList)
                }
            }

            override fun onServiceError(response: BaseResponse<GoodsListEntity>) {
                dismissLoading(refreshLayout)
                // Undoes the load-more increment so the next attempt asks for the same page again.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                if (multipleStatusView != null) {
                    multipleStatusView.showError()
                }
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(refreshLayout)
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                ExceptionHandle.handleException(e)
                if (multipleStatusView != null) {
                    multipleStatusView.showError()
                }
            }
        })
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rb_1 ->{
                rb_1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                rb_2.setTextColor(ContextCompat.getColor(this, R.color.color_first_text))
                rb_3.setTextColor(ContextCompat.getColor(this, R.color.color_first_text))
                price_top.setImageResource(R.mipmap.ic_goods_p_top_grey)
                price_bot.setImageResource(R.mipmap.ic_goods_p_bot_grey)
                // Each tab sets groupType before restarting: tab 1 sends 1, tab 2 sends 3, and the
                // price tab alternates between 5 and 4; both price arrows go grey here.
                groupType = 1
                start()
            }
            R.id.rb_2 -> {
                rb_1.setTextColor(ContextCompat.getColor(this, R.color.color_first_text))
                rb_2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                rb_3.setTextColor(ContextCompat.getColor(this, R.color.color_first_text))
                price_top.setImageResource(R.mipmap.ic_goods_p_top_grey)
                price_bot.setImageResource(R.mipmap.ic_goods_p_bot_grey)
                groupType = 3
                start()
            }
            R.id.rb_3 -> {
                rb_1.setTextColor(ContextCompat.getColor(this, R.color.color_first_text))
                rb_2.setTextColor(ContextCompat.getColor(this, R.color.color_first_text))
                rb_3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

                // Price toggle: with groupPrice 0, a tap sends type 5 and lights the top arrow;
                // the next tap sends type 4 and lights the bottom arrow. The other tabs do not
                // reset groupPrice, so returning to price continues from the last direction.
                if(groupPrice==0) {
                    groupPrice = 1
                    groupType = 5
                    price_top.setImageResource(R.mipmap.ic_goods_p_top_blue)
                    price_bot.setImageResource(R.mipmap.ic_goods_p_bot_grey)
                }else{
                    groupPrice = 0
                    groupType = 4
                    price_top.setImageResource(R.mipmap.ic_goods_p_top_grey)
                    price_bot.setImageResource(R.mipmap.ic_goods_p_bot_blue)
                }
                start()
            }
            // Opening the drawer does not reload; the filter result comes back through
            // getGoodsSortEventResult.
            R.id.rb_4 -> drawer_layout.openDrawer(Gravity.RIGHT)
        }

    }

    private fun priceFainter() {
        // Locking the drawer closed stops edge swipes from opening it, while openDrawer from the
        // fourth tab still works.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT)
        menu!!.setDrawerLayout(firstCateId, drawer_layout, this)
    }
}
