/*
 * Lists pickup points fetched by getPointList and hands the tapped one back to the caller.
 * initView sets up pull-to-refresh with load-more turned off and binds the RecyclerView to
 * mAdapter, which wraps baseList. A tap packs the point's id, name, mobile and combined address
 * into an Intent and finishes with RESULT_CODE_2. loadData always asks for CURRENT_PAGE, which
 * every caller resets to 1, and replaces the whole of baseList. start, a pull-down and each
 * onResume all reload the list.
 */
package com.prirerex.pajs.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.Constants
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.PointListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.mine.PickAddressAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class PickAddressListActivity : BaseActivity() {
    private var chooseAddress = 0
    private var baseList = ArrayList<PointListEntity.DataBean>()
    /**
     * The adapter is built over the same baseList instance that loadData clears and refills.
     */
    private val mAdapter: PickAddressAdapter by lazy {
        PickAddressAdapter(baseList)
    }

    override fun initView() {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            chooseAddress = extras.getInt("chooseAddress", 0)
        }
        mTopBar.setTitle("自提")
        mTopBar.addLeftBackImageButton().setOnClickListener{
            finish()
        }
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down restarts at page 1 and replaces the list.
                CURRENT_PAGE = 1
                loadData()
            }
        })
        // With load-more off, nothing advances the page, so only page 1 is ever requested.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.recycler).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val selBean = adapter.getItem(position) as PointListEntity.DataBean
            val intent = Intent().apply {
                putExtra("aid", selBean.id)
                putExtra("name", selBean.name)
                putExtra("phone", selBean.mobile)
                // City and address are concatenated directly, so city "A" and address "B" give
                // "AB".
                putExtra("address", selBean.city + selBean.address)
            }
            setResult(Constants.RESULT_CODE_2, intent)
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.common_list_top10
    }

    /**
     * This stays empty because loading runs from start, the refresh listener and onResume.
     */
    override fun initData() {
    }

    override fun start() {
        CURRENT_PAGE = 1
        loadData()
    }

    private fun loadData() {
        showLoading()
        val map = HashMap<String, Any>()
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getPointList(map, object : RetrofitObserver<BaseResponse<PointListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<PointListEntity>) {
                // The refresh layout is passed to dismissLoading on every outcome.
                dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                // A null or empty list shows the empty state, and baseList keeps whatever it held
                // before.
                if (response.data.list != null && response.data.list!!.isNotEmpty()) {
                    findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
                    // Clear and addAll swap in the new page, then setList hands the same list to
                    // the adapter.
                    baseList.clear()
                    baseList.addAll(response.data.list!!)
                    mAdapter?.setList(baseList)
                } else {
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                }
            }

            // A service error only switches to the error state; unlike the order screen, no
            // message is shown.
            override fun onServiceError(response: BaseResponse<PointListEntity>) {
                dismissLoading(findViewById(R.id.refreshLayout))
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(findViewById(R.id.refreshLayout))
                ExceptionHandle.handleException(e)
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Returning to the foreground always reloads page 1, so the list is refreshed after any
        // screen on top of it closes.
        CURRENT_PAGE = 1
        loadData()
    }


}
