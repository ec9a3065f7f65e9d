/*
 * Shows a three-column grid of engineering projects fetched page by page, with pull-to-refresh and
 * load-more. Both gestures and start() set CURRENT_PAGE and then call initData. Its response
 * handler replaces or appends to baseList, updates the no-more-data state and switches the status
 * view. Tapping an item opens H5UrlActivity with the item's fields and sets isResume, so coming
 * back reloads the list from the first page.
 */
package com.prirerex.pajs.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.EngineeringListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.adapter.HomeBoutiqueAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.common_list_t_s_10.*

/**
 * 精品工程
 */
class HomeBoutiqueActivity:
    BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.common_list_t_s_10
    }

    // Holds every loaded page in order. The adapter is built on this same list and is handed it
    // again after each successful response.
    private var baseList = arrayListOf<EngineeringListEntity.DataBean>()
    private val mAdapter by lazy { HomeBoutiqueAdapter(baseList) }
    override fun initView() {
        mTopBar!!.setTitle("精品工程")
        mTopBar!!.addLeftBackImageButton().setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        mLayoutStatusView = multipleStatusView
        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts at page 1, so the next successful response clears the list
                // before adding to it.
                CURRENT_PAGE = 1
                initData()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number moves forward before the request goes out. A failed request
                // steps it back.
                CURRENT_PAGE++
                initData()
            }
        })
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = GridLayoutManager(recycler.context,3)
        recycler.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Tells onResume to reload the list from page 1 when the user comes back from the
                // detail screen.
                isResume = true
                val item = adapter.getItem(position) as EngineeringListEntity.DataBean
                val bundles = Bundle()
                // H5UrlActivity gets a fixed title, the item's content and introduction under
                // "content" and "name", type 0, and the creation time as an Int.
                bundles.putString("title", "精品工程")
                bundles.putString("content", item.content)
                bundles.putInt("type", 0)
                bundles.putString("name",item.introduction)
                bundles.putInt("time",item.createtime)
                startActivity(
                    Intent(baseContext, H5UrlActivity::class.java)
                        .putExtras(bundles)
                )
            }

        })
    }

    override fun start() {
        //获取精品工程
        CURRENT_PAGE = 1
        initData()
    }


    override fun initData() {
        showLoading()
        // Each request sends the common parameters plus the current page number, and its observer
        // is bound to this activity.
        val paramsMap = getCommonMap(baseContext)
        paramsMap.put("page",CURRENT_PAGE)
        ApiServerResponse.getInstence().getEngineeringList(paramsMap,object :
            RetrofitObserver<BaseResponse<EngineeringListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<EngineeringListEntity>) {
                // An empty result means "no data" only on page 1. On later pages the content view
                // stays and the last-page check still runs.
                if (response.data.data.isNotEmpty() || CURRENT_PAGE > 1) {
                    multipleStatusView?.showContent()
                    // Example: with last_page 3, loading page 3 or any later page marks no more
                    // data, while loading page 2 turns load-more back on.
                    if (CURRENT_PAGE >= response.data.last_page) {
                        //已无更多数据
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.setNoMoreData(false)
                    }
                    // Page 1 replaces the list, and later pages are added to the end.
                    if (CURRENT_PAGE == 1) baseList.clear()
                    baseList.addAll(response.data.data)
                    mAdapter.setList(baseList)
                }else{
                    multipleStatusView?.showEmpty()
                }
                dismissLoading(refreshLayout)
            }

            override fun onServiceError(response: BaseResponse<EngineeringListEntity>) {
                dismissLoading(refreshLayout)
                // Example: load-more raised the page from 2 to 3 and the request failed, so it
                // drops back to 2 and the next load-more asks for page 3 again. Page 1 never goes
                // below 1.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                multipleStatusView?.showError()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(refreshLayout)
                // Network failures roll the page back the same way and go to ExceptionHandle
                // before the error view is shown.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                ExceptionHandle.handleException(e)
                multipleStatusView?.showError()
            }
        })
    }

    // Only an item tap sets this, and the next resume clears it, so each trip to the detail screen
    // causes one reload.
    private var isResume = false
    override fun onResume() {
        super.onResume()
        if (isResume){
            isResume = false
            start()
        }
    }
}
