/*
 * Shows a paged list of member activities fetched from the server, with pull-to-refresh,
 * load-more, and a detail web page opened on tap. The refresh and load-more listeners set
 * CURRENT_PAGE and then call initData, and start resets it to page 1. initData sends that page
 * number to getMemberActivityList. The reply either shows the empty state or fills baseList, and
 * it turns load-more on or off by comparing the page with last_page. Opening a detail page sets
 * isResume, so onResume reloads from page 1 on return.
 */
package com.prirerex.pajs.ui.activity.study

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.prirerex.pajs.R
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.MemberActivityListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.adapter.study.ActAdapter
import kotlinx.android.synthetic.main.common_list_top10.*

class ActActivity : BaseActivity() {
    // Set when a detail page is opened, so the list reloads on return
    private var isResume: Boolean = false
    // Backing list shared with the adapter: page 1 results replace its contents, later pages are
    // appended.
    private var baseList = arrayListOf<MemberActivityListEntity.DataBean>()
    private val mAdapter: ActAdapter by lazy { ActAdapter(baseList) }

    override fun layoutId(): Int = R.layout.common_list_top10

    override fun initView() {
        mTopBar.setTitle("党员活动室")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mLayoutStatusView = multipleStatusView
        refreshLayout.setOnRefreshListener {
            // Refresh restarts at page 1, which makes onSuccess clear baseList before adding the
            // new rows.
            CURRENT_PAGE = 1
            initData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page counter moves forward before the request, so onSuccess appends this page
            // instead of replacing the list.
            CURRENT_PAGE++
            initData()
        }
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, pos ->
            isResume = true
            // The tapped item's id, together with type 4, is passed through extras to
            // H5UrlActivity.
            val item = adapter.getItem(pos) as MemberActivityListEntity.DataBean
            val bundle = Bundle()
            bundle.putString("title", "详情")
            bundle.putInt("type", 4)
            bundle.putInt("id", item.id)
            startActivity(Intent(baseContext, H5UrlActivity::class.java).putExtras(bundle))
        }
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
        showLoading()
        val map = getCommonMap(baseContext)
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getMemberActivityList(map, object : RetrofitObserver<BaseResponse<MemberActivityListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<MemberActivityListEntity>) {
                with(mAdapter) {
                    // The empty view appears only when the first page is empty; an empty later
                    // page goes to the else branch and adds nothing.
                    if (response.data!!.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                        multipleStatusView?.showEmpty()
                    } else {
                        multipleStatusView?.showContent()
                        // Example: with last_page 3, page 3 stops further load-more events, while
                        // page 2 turns them back on through setNoMoreData(false).
                        if (CURRENT_PAGE >= response.data!!.last_page) {
                            refreshLayout.finishLoadMoreWithNoMoreData()//设置之后，将不会再触发加载事件
                        } else refreshLayout.setNoMoreData(false)
                        if (CURRENT_PAGE == 1) baseList.clear()
                        baseList.addAll(response.data!!.data!!)
                        setList(baseList)
                    }
                    // Runs on both branches so the refresh or load-more indicator always stops.
                    dismissLoading(refreshLayout)
                }
            }

            override fun onServiceError(response: BaseResponse<MemberActivityListEntity>) {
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

    override fun onResume() {
        super.onResume()
        if (isResume) {
            // The flag is cleared first so each return from a detail page triggers only one
            // reload.
            isResume = false
            start()
        }
    }
}
