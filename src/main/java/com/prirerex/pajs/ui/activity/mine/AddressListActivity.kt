/*
 * Shows the user's addresses in a paged, pull-to-refresh list, either returning a picked address
 * to the caller or opening one for editing. initView wires the top bar, the refresh and load-more
 * listeners and the adapter's click handlers. start, onResume and the listeners set CURRENT_PAGE
 * before calling loadData, which fetches that page and replaces or appends to baseList. Error
 * callbacks step CURRENT_PAGE back, so it stays the cursor shared by every load path.
 */
package com.prirerex.pajs.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirerex.pajs.Constants
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.AddressEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.mine.AddressAdapter
import kotlinx.android.synthetic.main.common_list_top10.*

/**
 * Des: 地址列表管理
 */
class AddressListActivity : BaseActivity() {
    // Any nonzero value from the "chooseAddress" extra switches item taps into picker mode; with
    // no extra it stays 0.
    private var chooseAddress: Int = 0
    private var baseList = ArrayList<AddressEntity.DataBean>()
    // Built lazily over the same baseList instance that loadData fills, so the adapter and the
    // activity share one list.
    private val mAdapter: AddressAdapter by lazy { AddressAdapter(baseList) }

    override fun layoutId(): Int {
        return R.layout.common_list_top10
    }

    override fun initView() {
        intent.extras?.let {
            chooseAddress = it.getInt("chooseAddress", 0)
        }
        mTopBar.setTitle("地址管理")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        // 右侧文字按钮
        mTopBar.addRightTextButton("添加新地址", R.id.right).setOnClickListener {
            // No extras are passed here, so the details screen opens without an address_id.
            startActivity(Intent(this@AddressListActivity, AddressDetailsActivity::class.java))
        }
        mLayoutStatusView = findViewById(R.id.multipleStatusView)
        refreshLayout.setOnRefreshListener {
            CURRENT_PAGE = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            // A failed load steps the page back.
            CURRENT_PAGE += 1
            loadData()
        }
        // RecyclerView 设置
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.addItemDecoration(DividerItemDecoration(recycler.context, RecyclerView.VERTICAL))
        recycler.adapter = mAdapter
        // 点击的 item
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as AddressEntity.DataBean
            val intent = Intent()
            val bundle = Bundle()
            // Picker mode joins the parts with no separator, e.g. province "A", city "B", address
            // "C" gives "ABC", then returns Constants.RESULT_CODE_1 and closes.
            if (chooseAddress != 0) {
                intent.putExtra("aid", bean.id)
                intent.putExtra("name", bean.name)
                intent.putExtra("phone", bean.phone)
                intent.putExtra("address", bean.province + bean.city + bean.address)
                setResult(Constants.RESULT_CODE_1, intent)
                finish()
            } else {
                // Outside picker mode a row tap does the same as the edit button: it opens the
                // details screen with "address_id".
                bundle.putInt("address_id", bean.id)
                startActivity(Intent(this@AddressListActivity, AddressDetailsActivity::class.java).putExtras(bundle))
            }
        }
        // 点击的 item 子 view
        mAdapter.addChildClickViewIds(R.id.address_edit)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as AddressEntity.DataBean
            val bundle = Bundle()
            bundle.putInt("address_id", bean.id)
            // Only address_edit is registered as a child click view, so it is the only id that
            // reaches this check.
            if (R.id.address_edit == view.id) {
                // 编辑地址
                startActivity(Intent(this@AddressListActivity, AddressDetailsActivity::class.java).putExtras(bundle))
            }
        }
    }

    override fun initData() {
    }

    override fun start() {
        CURRENT_PAGE = 1
        loadData()
    }

    /**
     * 加载服务器数据
     */
    private fun loadData() {
        showLoading()
        val map = mutableMapOf<String, Any>()
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getUserAddressList(map, object : RetrofitObserver<BaseResponse<AddressEntity>>(this@AddressListActivity) {
            override fun onSuccess(response: BaseResponse<AddressEntity>) {
                dismissLoading(refreshLayout)
                // The empty view appears only on page 1; for example, an empty page 3 falls
                // through and keeps the rows already shown.
                if (response.data.data.isNullOrEmpty() && CURRENT_PAGE <= 1) {
                    multipleStatusView?.showEmpty()
                    return
                }
                multipleStatusView.showContent()
                // For example, with CURRENT_PAGE 3 and last_page 3, load-more is turned off; with
                // last_page 5 it is turned back on after an earlier refresh.
                if (CURRENT_PAGE >= response.data.last_page) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.setNoMoreData(false)
                }
                // Clearing on page 1 makes a refresh replace the list instead of appending
                // duplicates.
                if (CURRENT_PAGE == 1) baseList.clear()
                // On a later page a null data list adds nothing, since the empty check above lets
                // only page 1 return early.
                baseList.addAll(response.data.data.orEmpty())
                mAdapter.setList(baseList)
            }

            override fun onServiceError(response: BaseResponse<AddressEntity>) {
                dismissLoading(refreshLayout)
                // Rolling back lets the next load-more retry the failed page; page 1 is never
                // lowered.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                multipleStatusView?.showError()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(refreshLayout)
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                ExceptionHandle.handleException(e)
                multipleStatusView?.showError()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // 重新加载
        CURRENT_PAGE = 1
        loadData()
    }
}
