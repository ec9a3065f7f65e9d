/*
 * Shows a paged question-and-answer list with pull-to-refresh and load-more, opens a detail screen
 * on tap, and opens a history screen from the top bar. CURRENT_PAGE is shared by the refresh,
 * load-more and error paths: refresh resets it to 1, load-more increments it, and initData sends
 * it as the page parameter. onSuccess replaces the list on page 1 and appends on later pages,
 * while both failure callbacks show the error view. isResume records that another screen was
 * opened from here, so onResume reloads from page 1 on return.
 */
package com.prirerex.pajs.ui.activity.study

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.AnswerListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.study.StudyQuesListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 问答中心
 */
class StudyQuesActivity : BaseActivity() {
    /**
     * Set just before another activity starts and cleared in onResume, so the first resume after
     * creation does not trigger a reload.
     */
    private var isResume = false

    private var baseList = ArrayList<AnswerListEntity.DataBean>()
    private val mAdapter: StudyQuesListAdapter by lazy { StudyQuesListAdapter(baseList) }

    override fun layoutId(): Int {
        return R.layout.common_list_top10
    }

    override fun initView() {
        mTopBar.setTitle("问答中心")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("历史", R.id.right).setOnClickListener {
            isResume = true
            startActivity(Intent(baseContext, StudyQuesHisActivity::class.java))
        }
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            CURRENT_PAGE = 1
            initData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is advanced before the request; a failed load steps it back.
            CURRENT_PAGE = CURRENT_PAGE + 1
            initData()
        }
        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            isResume = true
            val item = adapter.getItem(position) as AnswerListEntity.DataBean
            val bundle = Bundle()
            bundle.putInt("id", item.id)
            // The detail screen gets the question id under the key "id".
            startActivity(Intent(baseContext, StudyQuesDetailsActivity::class.java).putExtras(bundle))
        }
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
        showLoading()
        val params:MutableMap<String,Any> = getCommonMap(baseContext)
        params["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getAnswerList(params, object : RetrofitObserver<BaseResponse<AnswerListEntity>>(this) {

            override fun onServiceError(response: BaseResponse<AnswerListEntity>) {
                dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                // Takes back the page that load-more advanced; page 1 is never decremented.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
            }

            override fun onSuccess(response: BaseResponse<AnswerListEntity>) {

                //页面空布局（判空）
                if (response.data.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showEmpty()
                }else{
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showContent()
                    // With last_page 3, page 3 marks the footer as having no more data, while page
                    // 2 clears that mark. A refresh needs the clear if the end was reached
                    // earlier.
                    if (CURRENT_PAGE >= response.data.last_page) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()//没有数据时不允许加载更多
                    }else{
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
                    }

                    // Page 1 replaces the list and later pages append to it. setList always
                    // receives the whole accumulated list.
                    if(CURRENT_PAGE == 1) baseList.clear()
                    baseList.addAll(response.data.data!!)
                    mAdapter.setList(baseList)
                }
                dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
                // Same rollback as for service errors, so a retried load-more asks for the page
                // that failed.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                ExceptionHandle.handleException(e)
                findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if(isResume){
            isResume = false
            // Reloads from page 1 and drops any further pages loaded before the user left.
            start()
        }
    }
}
