/*
 * Shows the user's point total, taken from the launching intent, above a list of score records
 * fetched from the server one page at a time. initView reads the extras and wires the top bar,
 * pull-to-refresh and the list. start resets the page counter to 1 and calls initData. initData
 * requests the page held in CURRENT_PAGE and, on success, refills baseList for the adapter. Every
 * callback first ends the loading state, then switches the status view.
 */
package com.prirerex.pajs.ui.activity.mine

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.ScoreListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.mine.MyPointAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyPointActivity : BaseActivity() {

    private var point: String = ""
    private var baseList: ArrayList<ScoreListEntity.DataBean> = ArrayList()
    /**
     * The adapter wraps this same baseList instance, so clearing and refilling it in initData
     * changes what the adapter holds.
     */
    private val mAdapter: MyPointAdapter by lazy { MyPointAdapter(baseList) }

    override fun layoutId(): Int {
        return R.layout.activity_my_point
    }

    override fun initView() {
        val bundle = this.intent.extras
        if (bundle != null) {
            // If the extras lack "point", "0" is shown; with no extras at all, point stays empty
            // and the TextView is left untouched.
            point = bundle.getString("point", "0")
            findViewById<TextView>(R.id.jifen).text = point
        }

        mTopBar.setTitle("积分")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }

        mLayoutStatusView = findViewById(R.id.multipleStatusView)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            CURRENT_PAGE = 1
            initData()
        }
        // With load-more disabled, the layout should not fire the listener below, so in practice
        // only page 1 is requested.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            CURRENT_PAGE++
            initData()
        }

        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
        showLoading()
        val params = baseContext.getCommonMap()
        params["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getScoreList(params, object : RetrofitObserver<BaseResponse<ScoreListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<ScoreListEntity>) {
                dismissLoading(findViewById(R.id.refreshLayout))

                // The empty view is shown only for page 1 or lower; any other result, even an
                // empty later page, goes to the content branch.
                if (response.data.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                } else {
                    findViewById<MultipleStatusView>(R.id.multipleStatusView).showContent()
                    // The list is replaced rather than appended, so it holds only the latest
                    // page's records.
                    baseList.clear()
                    baseList.addAll(response.data.data!!)
                    mAdapter.setList(baseList)
                }
            }

            override fun onServiceError(response: BaseResponse<ScoreListEntity>) {
                dismissLoading(findViewById(R.id.refreshLayout))
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(findViewById(R.id.refreshLayout))
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                ExceptionHandle.handleException(e)
            }
        })
    }


}
