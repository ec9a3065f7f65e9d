/*
 * Shows a paged list of test banks filtered by a type value, with pull-to-refresh and load-more,
 * and opens ExamActivity for a tapped bank. The inherited CURRENT_PAGE drives initData: page 1
 * replaces baseList, later pages append to it, and a failed request steps the page back. lazyLoad
 * reloads from page 1; it runs when the fragment is shown again after being hidden, and on the
 * first resume after returning from a tapped item. Instances are meant to come from getInstance,
 * which stores the type in the arguments.
 */
package com.prirerex.pajs.ui.fragment.study

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseFragment
import com.prirerex.pajs.bean.TestBankListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.study.ExamActivity
import com.prirerex.pajs.ui.adapter.study.QueMainAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zj.singclick.SingleClick

class QueMainFragment : BaseFragment(), View.OnClickListener {
    /**
     * Sent to the server as fulfil; initView reloads it from the arguments.
     */
    private var type = 0
    /**
     * Set when an item is tapped, so the next onResume reloads the list exactly once.
     */
    private var isResume = false

    /**
     * Rows gathered across all loaded pages; the adapter is handed this same list.
     */
    private var baseList = arrayListOf<TestBankListEntity.DataBean>()
    /**
     * Lazy, so the adapter takes whatever type holds at first use; initView reads type from the
     * arguments before that.
     */
    private val mAdapter by lazy {
        QueMainAdapter(type, baseList)
    }

    companion object {
        fun getInstance(type: Int): QueMainFragment {
            val fragment = QueMainFragment()
            val args = Bundle()
            // type also goes into the Bundle, so a fragment recreated by the system reads it back
            // in initView.
            args.putInt("type", type)
            fragment.arguments = args
            fragment.type = type
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_list_top10

    override fun lazyLoad() {
        // Every lazy load starts from the first page, so it replaces the list rather than
        // appending to it.
        CURRENT_PAGE = 1
        initData()
    }

    override fun initView() {
        // Read here, before the adapter below is first touched and built.
        type = requireArguments().getInt("type")
        //设置统一的reload监听
        mLayoutStatusView = requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            //刷新事件回调
            CURRENT_PAGE = 1
            initData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            //加载更多事件回调 (a failed load steps the page back)
            CURRENT_PAGE++
            initData()
        }

        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        //设置item子布局点击
        mAdapter.setOnItemClickListener { adapter, view, position ->
            isResume = true
            val bank = adapter.getItem(position) as TestBankListEntity.DataBean

            val bundle = Bundle()

            bundle.putInt("id", bank.id)
            startActivity(Intent(context, ExamActivity::class.java).putExtras(bundle))
        }
    }

    private fun initData() {
        showLoading()
        val map = getCommonMap(context!!)
        // Example: page 3 with type 1 sends page=3 and fulfil=1 alongside the common parameters.
        map["page"] = CURRENT_PAGE
        map["fulfil"] = type

        ApiServerResponse.getInstence()
                .getTestBankList(map, object : RetrofitObserver<BaseResponse<TestBankListEntity>>(this) {
                    override fun onSuccess(response: BaseResponse<TestBankListEntity>) {
                        // Only an empty first page shows the empty view; an empty later page
                        // appends nothing.
                        if (response.data.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                        } else {
                            requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
                            // Example: with last_page 3, page 3 disables load-more, while page 2
                            // re-enables it after an earlier end.
                            if (CURRENT_PAGE >= response.data.last_page) //全部加载完毕
                                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                            else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false) //恢复上拉状态

                            // Page 1 replaces the old rows instead of appending to them.
                            if (CURRENT_PAGE == 1) baseList.clear() //为1的时候清空数据
                            baseList.addAll(response.data.data!!)
                            mAdapter.setList(baseList)
                        }
                        // Ends the refresh or load-more animation on every successful response.
                        dismissLoading(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                    }

                    override fun onServiceError(response: BaseResponse<TestBankListEntity>) {
                        dismissLoading(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                        // Example: a failed page 3 drops back to 2, so the next load-more asks for
                        // page 3 again; page 1 stays at 1.
                        if (CURRENT_PAGE > 1) CURRENT_PAGE--
                        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                    }

                    override fun onNetError(e: Throwable) {
                        dismissLoading(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                        if (CURRENT_PAGE > 1) CURRENT_PAGE--
                        ExceptionHandle.handleException(e)
                        requireView().findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                    }
                })
    }

    @SingleClick
    override fun onClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so later resumes do not reload again.
        if (isResume) {
            isResume = false
            lazyLoad()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Showing the fragment again always reloads from page 1.
        if (!hidden)
            lazyLoad()
    }
}
