/*
 * Shopping cart screen: it loads the cart from the server, lets the user tick items to total their
 * points, change quantities, and either delete the ticked items or send them to the order screen.
 * The top-bar button toggles an edit mode that swaps the bottom button between submit and delete
 * and hides the total. A successful quantity change or deletion reloads the whole cart through
 * start(). The isResume flag makes onResume reload after a quantity tap or a return from the order
 * screen. The adapter, select-all, total and submit logic all read the same baseList.
 */
package com.prirerex.pajs.ui.activity.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.ShopCartEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.adapter.shop.ShopCartAdapter
import kotlinx.android.synthetic.main.activity_shop_cart.*

class ShopCartActivity : BaseActivity(), View.OnClickListener {
    // False means the bottom button submits ticked items to the order screen; true means it
    // deletes them.
    private var isEdit = false
    private var rightButton: Button? = null
    // Backs the adapter; the choose flag on each item drives both the shown total and the ids sent
    // on submit or delete.
    private var baseList = ArrayList<ShopCartEntity.ListBean>()
    private val mAdapter by lazy {
        ShopCartAdapter(baseList)
    }
    // Set before actions that leave the cart stale; onResume clears it and reloads once.
    private var isResume = false

    override fun layoutId(): Int {
        return R.layout.activity_shop_cart
    }

    override fun initView() {
        mTopBar.setTitle("购物车")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        rightButton = mTopBar.addRightTextButton("管理", R.id.right)
        // Both branches must stay mirror images so that the button text, the hidden total views
        // and the bottom label always match isEdit.
        rightButton!!.setOnClickListener {
            if (!isEdit) {
                isEdit = true
                rightButton!!.text = "完成"
                findViewById<TextView>(R.id.all_tip).visibility = View.GONE
                findViewById<TextView>(R.id.all_money).visibility = View.GONE
                findViewById<TextView>(R.id.btn).text = "删除"
            } else {
                isEdit = false
                rightButton!!.text = "管理"
                findViewById<TextView>(R.id.all_tip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.all_money).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn).text = "去提交"
            }
        }
        mLayoutStatusView = multipleStatusView
        // Every load in this class resets the page to 1, and load-more is disabled, so only the
        // first page is ever requested.
        refreshLayout.setOnRefreshListener {
            CURRENT_PAGE = 1
            initData()
        }
        refreshLayout.setEnableLoadMore(false)

        recycler.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(recycler.context)
            adapter = mAdapter
        }

        // Tapping a row flips its choose flag, redraws only that row and recomputes the total.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShopCartEntity.ListBean
            item.choose = !item.choose
            mAdapter.notifyItemChanged(position)
            getAllPrice()
        }
        mAdapter.addChildClickViewIds(R.id.iv_add, R.id.iv_reduce)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            isResume = true
            val item = adapter.getItem(position) as ShopCartEntity.ListBean
            when (view.id) {
                R.id.iv_add -> {
                    // The request sends the new absolute count, not a delta, with item.id as
                    // sku_id. With stock 5 and buy_num 5, add sends nothing; reduce stops at 1.
                    if (item.stock > item.buy_num)
                        updateCartNum(item.goods_id, item.id, item.buy_num + 1)
                }
                R.id.iv_reduce -> {
                    if (item.buy_num > 1)
                        updateCartNum(item.goods_id, item.id, item.buy_num - 1)
                }
            }
        }

        findViewById<CheckBox>(R.id.hide_radius_none).setOnClickListener(this)
        findViewById<TextView>(R.id.btn).setOnClickListener(this)
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    // Shows the loader and fetches the cart. Results replace baseList wholesale rather than
    // appending.
    override fun initData() {
        showLoading()
        val params = getCommonMap(baseContext)
        params["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getShopCart(params, object : RetrofitObserver<BaseResponse<ShopCartEntity>>(this) {
            override fun onSuccess(response: BaseResponse<ShopCartEntity>) {
                // The shown total is reset because the list is about to be replaced by fresh
                // server items.
                findViewById<TextView>(R.id.all_money).text = "0积分"
                mAdapter.run {
                    // Content is shown for a non-empty list or a page past 1; otherwise baseList
                    // is cleared and the empty view is shown.
                    if (response.data.list!!.isNotEmpty() || CURRENT_PAGE > 1) {
                        multipleStatusView?.showContent()
                        baseList.clear()
                        baseList.addAll(response.data.list!!)
                        setList(baseList)
                    } else {
                        baseList.clear()
                        multipleStatusView?.showEmpty()
                    }
                }
                dismissLoading(refreshLayout)
            }

            // On either failure the error view is shown and baseList keeps its previous items.
            override fun onServiceError(response: BaseResponse<ShopCartEntity>) {
                dismissLoading(refreshLayout)
                multipleStatusView?.showError()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(refreshLayout)
                ExceptionHandle.handleException(e)
                multipleStatusView?.showError()
            }
        })
    }

    /**
     * 修改购物车数量
     */
    private fun updateCartNum(goods_id: Int, sku_id: Int, buysNum: Int) {
        val map = HashMap<String, Any>()
        map["goods_id"] = goods_id
        map["sku_id"] = sku_id
        map["buys_num"] = buysNum
        ApiServerResponse.getInstence().updateCartNum(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            // Rather than patching the one item, the whole cart is reloaded so prices and totals
            // come from the server.
            override fun onSuccess(response: BaseResponse<Any>) {
                start()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@ShopCartActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * 删除选择的商品
     */
    private fun delShopCart(sku_ids: String) {
        val map = HashMap<String, Any>()
        map["sku_ids"] = sku_ids
        ApiServerResponse.getInstence().delShopCart(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            // Reloads the cart so deleted items disappear; a server error only shows its message.
            override fun onSuccess(response: BaseResponse<Any>) {
                start()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@ShopCartActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.hide_radius_none -> {
                // Select-all copies the checkbox state onto every item, then recomputes the total
                // and redraws the whole list; an empty list does nothing.
                val isCheck = findViewById<CheckBox>(R.id.hide_radius_none).isChecked
                if (baseList.size > 0) {
                    for (i in baseList.indices) {
                        baseList[i].choose = isCheck
                    }
                    getAllPrice()
                    mAdapter.notifyDataSetChanged()
                }
            }
            R.id.btn -> {
                if (baseList.size > 0) {
                    // Ticked ids are joined with a leading comma that is then stripped: ids 3 and
                    // 7 give ",3,7", then "3,7". If nothing is ticked, the string stays empty and
                    // no action runs.
                    var sku_ids = ""
                    for (i in baseList.indices) {
                        if (baseList[i].choose)
                            sku_ids += "," + baseList[i].id
                    }

                    if ("" != sku_ids) {
                        sku_ids = sku_ids.substring(1)
                        // Edit mode deletes. Otherwise the ids go to OrderActivity with buys_type
                        // 2, and isResume makes the cart reload on return.
                        if (isEdit) {
                            delShopCart(sku_ids)
                        } else {
                            isResume = true
                            val bundle = Bundle()
                            bundle.putString("sku_ids", sku_ids)
                            bundle.putInt("buys_type", 2)
                            startActivity(Intent(baseContext, OrderActivity::class.java).putExtras(bundle))
                        }
                    }
                }
            }
        }
    }

    // Sums all_price over ticked items as a Long. Ticked prices 120 and 30 show "150积分"; a ticked
    // item with a null all_price throws.
    private fun getAllPrice() {
        var price = 0L
        for (i in baseList.indices) {
            if (baseList[i].choose) {
                price += baseList[i].all_price!!
            }
        }

        findViewById<TextView>(R.id.all_money).text = "${price}积分"
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first so each stale mark triggers exactly one reload.
        if (isResume) {
            isResume = false
            start()
        }
    }
}
