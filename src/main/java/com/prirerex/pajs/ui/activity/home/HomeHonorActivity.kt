/*
 * Shows the enterprise honors as a paged three-column grid and reloads or extends it on
 * pull-to-refresh and load-more. start() and the refresh listener set CURRENT_PAGE to 1 before
 * calling initData(), while load-more raises it first. initData() sends the page in the common
 * parameter map to getHonorList. On success it fills baseList, which the lazy adapter was built
 * with, and switches the empty, content and no-more-data states. Both error callbacks step the
 * page back and show the error view.
 */
package com.prirerex.pajs.ui.activity.home

import androidx.recyclerview.widget.GridLayoutManager

import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.HonorListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.home.HomeHonorAdapter
import kotlinx.android.synthetic.main.common_list_t_s_10.*

class HomeHonorActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.common_list_t_s_10
    }

    override fun initView() {
        mTopBar.setTitle("企业荣誉")
        mTopBar.addLeftBackImageButton().setOnClickListener{
            finish()
        }
        mLayoutStatusView = multipleStatusView

        refreshLayout.setOnRefreshListener {
            CURRENT_PAGE = 1
            initData()
        }
        // Load-more advances the page before the request. A failed request rolls it back.
        refreshLayout.setOnLoadMoreListener {
            ++CURRENT_PAGE
            initData()
        }

        recycler.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // Three spans per row, so each item takes one third of the width.
            layoutManager = GridLayoutManager(context, 3)
            adapter = mAdapter
        }
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }


    private var isResume: Boolean = false

    private var baseList: ArrayList<HonorListEntity.DataBean> = arrayListOf()
    private val mAdapter: HomeHonorAdapter by lazy {
        HomeHonorAdapter(baseList)
    }

    override fun initData() {
        showLoading()
        val map = getCommonMap(baseContext)
        // The page number rides in the shared parameter map, so every call reflects the current
        // CURRENT_PAGE.
        map["page"] = CURRENT_PAGE

        ApiServerResponse.getInstence().getHonorList(map, object : RetrofitObserver<BaseResponse<HonorListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<HonorListEntity>) {
                with(mAdapter) {
                    // The empty view is shown only for an empty first page; an empty later page
                    // takes the else branch, keeps the loaded items and adds nothing.
                    if (response.data.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                        multipleStatusView?.showEmpty()
                    } else {
                        multipleStatusView?.showContent()
                        // With last_page 4, page 4 ends load-more, while page 2 calls
                        // setNoMoreData(false) so load-more works again after an earlier end.
                        if (CURRENT_PAGE >= response.data.last_page) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.setNoMoreData(false)
                        }
                        // Clearing only on page 1 makes a refresh replace the list, while later
                        // pages append to it.
                        if (CURRENT_PAGE == 1)
                            baseList.clear()
                        baseList.addAll(response.data.data!!)
                        setList(baseList)
                    }
                }
                // Runs after both branches, and both error callbacks call it too, so every outcome
                // ends the loading state.
                dismissLoading(refreshLayout)
            }

            override fun onServiceError(response: BaseResponse<HonorListEntity>) {
                dismissLoading(refreshLayout)
                // Only pages above 1 are stepped back, so the counter never drops below 1.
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

    // start() runs only while isResume is set, and the flag is cleared first, so one set flag
    // gives one reload.
    override fun onResume() {
        super.onResume()
        if (isResume) {
            isResume = false
            start()
        }
    }

}
