/*
 * Shows a paged, three-column grid of staff entries from the server, with pull-to-refresh,
 * load-more, and a tap that opens an entry's detail page. initData sends the current page number.
 * Its callback either shows the empty state, or appends the page to baseList, which the adapter
 * was built on, and updates whether more pages remain. CURRENT_PAGE is the shared cursor: refresh
 * and start reset it to 1, load-more raises it, and failures roll it back. Coming back from a
 * detail page reloads from page 1 through onResume.
 */
package com.prirerex.pajs.ui.activity.study

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.StaffStyleEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.adapter.study.StudyStaffListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class StudyStaffActivity : BaseActivity() {


    override fun layoutId(): Int {
        return R.layout.common_list_top10_white_3
    }

    /**
     * Holds every row loaded so far across pages. It is cleared only when page 1 arrives, and is
     * handed to the adapter on each successful load.
     */
    private var baseList = ArrayList<StaffStyleEntity.DataBean>()
    /**
     * Built on first access in initView, wrapping the same baseList instance that the load
     * callback later fills.
     */
    private val mAdapter by lazy { StudyStaffListAdapter(baseList) }

    override fun initView() {
        mTopBar.setTitle("员工风采")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            CURRENT_PAGE = 1
            initData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is advanced before the request; a failed load steps it back.
            CURRENT_PAGE++
            initData()
        }
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.setHasFixedSize(true)
        //防止嵌套滑动
        recycler.isNestedScrollingEnabled = false
        //设置布局管理器
        recycler.layoutManager =
            GridLayoutManager(recycler.context, 3)

        recycler.adapter = mAdapter
        // Marks the screen for reload before leaving, so onResume fetches page 1 again when the
        // user returns from the detail page.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            isResume = true
            val bean = adapter.getItem(position) as StaffStyleEntity.DataBean
            val bundle = Bundle()
            bundle.putString("title", "详情")
            // The detail screen receives the title, a type of 3 and the tapped entry's id as
            // extras.
            bundle.putInt("type", 3)
            bundle.putInt("id", bean.id)
            startActivity(
                Intent(baseContext, H5UrlActivity::class.java).putExtras(
                    bundle
                )
            )
        }
    }

    /**
     * Every initial or resumed load starts from page 1.
     */
    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
        showLoading()
        // Request parameters start from the common map, and only the page number is added here.
        val map = baseContext.getCommonMap()
        map["page"] = CURRENT_PAGE

        ApiServerResponse.getInstence().getStaffStyle(map,
            object : RetrofitObserver<BaseResponse<StaffStyleEntity>>(this) {
                override fun onSuccess(response: BaseResponse<StaffStyleEntity>) {
                    with(mAdapter) {
                        // An empty first page shows the empty state and leaves baseList as it was.
                        // An empty later page falls through to the else branch and appends
                        // nothing.
                        if (response.data.data.isEmpty() && CURRENT_PAGE <= 1) {
                            findViewById<MultipleStatusView?>(R.id.multipleStatusView)?.showEmpty()
                        } else {
                            findViewById<MultipleStatusView?>(R.id.multipleStatusView)?.showContent()
                            // Example: with last_page 3, loading page 3 locks load-more, while
                            // loading page 2 unlocks it again after a refresh.
                            if (CURRENT_PAGE >= response.data.last_page) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    .finishLoadMoreWithNoMoreData()    //将不会再次触发加载更多事件
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(
                                    false
                                )//恢复上拉状态
                            }
                            // Refresh and start replace the rows, and later pages are appended
                            // after them.
                            if (CURRENT_PAGE == 1) {
                                baseList.clear()
                            }
                            baseList.addAll(response.data.data)
                            setList(baseList)
                        }
                        // Loading is dismissed in both branches, after the result has been
                        // applied.
                        dismissLoading(findViewById<SmartRefreshLayout?>(R.id.refreshLayout))

                    }

                }

                override fun onServiceError(response: BaseResponse<StaffStyleEntity>) {
                    dismissLoading(findViewById<SmartRefreshLayout?>(R.id.refreshLayout))
                    // Example: if page 3 fails, the cursor returns to 2, so the next pull retries
                    // page 3. Page 1 is never decremented.
                    if (CURRENT_PAGE > 1) CURRENT_PAGE--
                    findViewById<MultipleStatusView?>(R.id.multipleStatusView)?.showError()

                }

                // Same rollback as a service error, but the throwable also goes to the exception
                // handler before the error view is shown.
                override fun onNetError(e: Throwable) {
                    dismissLoading(findViewById<SmartRefreshLayout?>(R.id.refreshLayout))
                    if (CURRENT_PAGE > 1) CURRENT_PAGE--
                    ExceptionHandle.handleException(e)
                    findViewById<MultipleStatusView?>(R.id.multipleStatusView)?.showError()
                }
            })
    }

    /**
     * Set only by an item tap and cleared on the next resume, so the first resume after launch
     * does not start a second load.
     */
    private var isResume = false
    override fun onResume() {
        super.onResume()
        if (isResume) {
            isResume = false
            start()
        }
    }
}
