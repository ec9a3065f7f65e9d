/*
 * Shows the enterprise news as a paged vertical list and opens a web detail page for a tapped
 * item. Paging follows a fixed cycle: start() and refresh set CURRENT_PAGE to 1, load-more
 * increments it, and initData() fetches that page through getNewsList. The response either
 * replaces or extends baseList, which backs the lazy adapter. Tapping an item sets isResume, so
 * onResume runs start() again when the user comes back. The list then reloads from page 1.
 */
package com.prirerex.pajs.ui.activity.home

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.NewsListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.adapter.home.HomeNewsAdapter
import kotlinx.android.synthetic.main.common_list_top10.*

class NewsActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.common_list_top10
    }

    override fun initView() {
        mTopBar.setTitle("企业新闻")
        mTopBar.addLeftBackImageButton().setOnClickListener{
            finish()
        }
        mLayoutStatusView = multipleStatusView

        refreshLayout.setOnRefreshListener {
            CURRENT_PAGE = 1
            initData()
        }
        // The page is incremented before the request. On error it is stepped back.
        refreshLayout.setOnLoadMoreListener {
            ++CURRENT_PAGE
            initData()
        }

        recycler.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            // Draws a divider between vertically stacked rows.
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // reload the list when coming back from the detail page
            isResume = true
            // The adapter's item is cast to the news bean so its id can be sent to the detail
            // page.
            val entity = adapter.getItem(position) as NewsListEntity.DataBean
            // The detail page gets the title, the fixed type value 5 and the item's id in one
            // extras bundle.
            startActivity(Intent(baseContext, H5UrlActivity::class.java).putExtras(Bundle().apply {
                putString("title", "企业新闻")
                putInt("type", 5)
                putInt("id", entity.id)
            }))
        }
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }


    private var isResume: Boolean = false

    private var baseList: ArrayList<NewsListEntity.DataBean> = arrayListOf()
    private val mAdapter: HomeNewsAdapter by lazy {
        HomeNewsAdapter(baseList)
    }

    override fun initData() {
        showLoading()
        val map = getCommonMap(baseContext)
        // The current page is put into the common parameter map just before the request, so the
        // increment done by load-more is included.
        map["page"] = CURRENT_PAGE

        ApiServerResponse.getInstence().getNewsList(map, object : RetrofitObserver<BaseResponse<NewsListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<NewsListEntity>) {
                with(mAdapter) {
                    // The empty view appears only when the first page has no data; an empty later
                    // page keeps what is already shown.
                    if (response.data.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                        multipleStatusView?.showEmpty()
                    } else {
                        multipleStatusView?.showContent()
                        // If the current page has reached last_page, load-more ends. With
                        // last_page 3, a successful page 3 ends it, and page 1 re-enables it via
                        // setNoMoreData(false).
                        if (CURRENT_PAGE >= response.data.last_page) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.setNoMoreData(false)
                        }
                        // Page 1 clears the old rows, so a refresh or a return from a detail page
                        // replaces the list. Later pages append.
                        if (CURRENT_PAGE == 1)
                            baseList.clear()
                        baseList.addAll(response.data.data!!)
                        setList(baseList)
                    }
                }
                dismissLoading(refreshLayout)
            }

            override fun onServiceError(response: BaseResponse<NewsListEntity>) {
                dismissLoading(refreshLayout)
                // The check keeps the counter at 1 or above. A failed page 2 goes back to 1, and a
                // failed page 1 stays at 1.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                multipleStatusView?.showError()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(refreshLayout)
                // Same step-back as the service-error path, so a retried load-more asks for the
                // page that failed.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                ExceptionHandle.handleException(e)
                multipleStatusView?.showError()
            }
        })
    }

    // The flag is cleared before start(), so only the first resume after an item tap reloads.
    // start() resets the page to 1, and the rows added by load-more are replaced by the first
    // page.
    override fun onResume() {
        super.onResume()
        if (isResume) {
            isResume = false
            start()
        }
    }

}
