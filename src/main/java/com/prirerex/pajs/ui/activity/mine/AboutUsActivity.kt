/*
 * Shows a three-column grid of entries fetched from the about-list endpoint, with pull-to-refresh.
 * start and pull-to-refresh both set CURRENT_PAGE to 1 and call initData. On success initData
 * replaces the whole list; otherwise it switches MultipleStatusView to the empty or error state.
 * Tapping an item sets isResume, so the next onResume fetches the list again through start.
 */
package com.prirerex.pajs.ui.activity.mine

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.AboutListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.mine.AboutUsAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Description:  关于我们
 */
class AboutUsActivity : BaseActivity() {

    private var isResume = false
    /**
     * Backing list shared with the adapter; initData clears and refills this same instance rather
     * than replacing it.
     */
    private var baseList: ArrayList<AboutListEntity.InfoBean> = ArrayList()
    private val mAdapter: AboutUsAdapter by lazy { AboutUsAdapter(baseList) }

    override fun layoutId(): Int {
        return R.layout.common_list_top10_grey_3
    }

    override fun initView() {
        mTopBar.setTitle("关于我们")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                CURRENT_PAGE = 1
                initData()
            }
        })
        // Load more is disabled, so the load-more listener below is registered but not triggered
        // by the layout.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                CURRENT_PAGE++
                initData()
            }
        })

        findViewById<RecyclerView>(R.id.recycler).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
        }
        // The click only sets the flag; the reload itself happens in onResume.
        mAdapter.setOnItemClickListener { _, _, _ ->
            isResume = true
        }
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
        showLoading()
        // The request carries only the common map; CURRENT_PAGE is not added to it here.
        val map = getCommonMap(baseContext)
        ApiServerResponse.getInstence().getAboutList(
            map,
            object : RetrofitObserver<BaseResponse<AboutListEntity>>(this) {
                override fun onSuccess(response: BaseResponse<AboutListEntity>) {
                    // An empty list shows the empty view and leaves baseList and the adapter as
                    // they were.
                    if (response.data.list!!.isNotEmpty()) {
                        findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
                        baseList.clear()
                        baseList.addAll(response.data.list!!)
                        // The adapter is handed the refilled baseList so the grid redraws with the
                        // new entries.
                        mAdapter.setList(baseList)
                    } else {
                        findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                    }
                    dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                }

                override fun onServiceError(response: BaseResponse<AboutListEntity>) {
                    // Every branch passes the refresh layout to dismissLoading, whether the
                    // request succeeded or failed.
                    dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    ExceptionHandle.handleException(e)
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        if (isResume) {
            // The flag is cleared before start, so one item tap causes exactly one reload.
            isResume=false
            start()
        }
    }
}
