/*
 * Shows a paged list of the user's own answers, requested with is_mine set to 1, and lets the user
 * open, delete or publish them. Pull-to-refresh, load-more, start and onResume all call initData
 * through the shared CURRENT_PAGE counter. A successful response adds that page to baseList, which
 * the adapter displays. Failures step the counter back. A delete or a return from the publish
 * screen reloads the list from page 1.
 */
package com.prirerex.pajs.ui.activity.study

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.AnswerListEntity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.adapter.study.StudyQuesHisAdapter
import kotlinx.android.synthetic.main.common_list_top10.*

class StudyQuesHisActivity : BaseActivity() {

    // The adapter is built from this same list. It gains each loaded page and is cleared only when
    // page 1 arrives.
    private var baseList = ArrayList<AnswerListEntity.DataBean>()
    private val mAdapter: StudyQuesHisAdapter by lazy { StudyQuesHisAdapter(baseList) }

    // Set only when the publish screen is opened, so onResume reloads once after returning from it
    // and not on every resume.
    private var isResume = false

    override fun layoutId() = R.layout.common_list_top10

    override fun initView() {

        mTopBar.setTitle("历史")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTopBar.addRightTextButton("发布", R.id.right).setOnClickListener {
            isResume = true
            startActivity(Intent(baseContext, StudyQuesIssueActivity::class.java))
        }

        //初始化状态布局管理器
        mLayoutStatusView = multipleStatusView

        //初始化下拉刷新
        refreshLayout.setOnRefreshListener {
            CURRENT_PAGE = 1 //第一页
            // Because CURRENT_PAGE is 1, the response clears baseList, so a refresh replaces the
            // rows instead of appending them.
            initData()
        }
        //上拉加载
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request; a failed load steps it back.
            CURRENT_PAGE++ // 下一页
            initData()
        }

        recycler.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this.getContext())
            adapter = mAdapter
        }

        // The details screen receives the clicked answer's id under the key "id".
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val bean = adapter.getItem(i) as AnswerListEntity.DataBean
            val bundle = Bundle()
            bundle.putInt("id", bean.id)
            startActivity(Intent(baseContext, StudyQuesDetailsActivity::class.java).putExtras(bundle))
        }

        // The child click listener only fires for views registered here, so the delete icon must
        // be added first.
        mAdapter.addChildClickViewIds(R.id.del_iv)
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            val bean = adapter.getItem(i) as AnswerListEntity.DataBean
            when (view.id) {
                R.id.del_iv -> delAnswer(bean.id)
            }
        }
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    // Sends the common parameters plus is_mine=1 and page=CURRENT_PAGE. The response is read in
    // the context of whatever page was requested.
    override fun initData() {
        showLoading()
        val map = baseContext.getCommonMap()
        map["is_mine"] = 1
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getAnswerList(map, object : RetrofitObserver<BaseResponse<AnswerListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<AnswerListEntity>) {
                // An empty result shows the empty view only on page 1. An empty later page takes
                // the else branch and appends nothing.
                if (response.data.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                    multipleStatusView?.showEmpty()
                } else {
                    multipleStatusView?.showContent()
                    // For example, with CURRENT_PAGE 3 and last_page 3, load-more is closed. On
                    // page 2 of 3 it is re-enabled.
                    if (CURRENT_PAGE >= response.data.last_page)
                        refreshLayout.finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
                    else
                        refreshLayout.setNoMoreData(false) //恢复上拉状态
                    //加载更多 必须要设置为 false
                    if (CURRENT_PAGE == 1) baseList.clear()
                    baseList.addAll(response.data.data!!)
                    mAdapter.setList(baseList)
                }

                // Runs after both branches, so the loading state ends whether the list was empty
                // or filled.
                dismissLoading(refreshLayout)

            }

            override fun onServiceError(response: BaseResponse<AnswerListEntity>) {
                dismissLoading(refreshLayout)
                // Undoes the increment made by load-more so a retry asks for the same page. Page 1
                // is never decremented.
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

    // Deletes one answer by id. On success, start reloads from page 1, so the removed row
    // disappears and paging restarts.
    private fun delAnswer(id: Int) {
        val map = baseContext.getCommonMap()
        map["id"] = id
        ApiServerResponse.getInstence().delAnswer(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                showToast(this@StudyQuesHisActivity, "删除问答成功")
                start()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@StudyQuesHisActivity, response.msg)
                multipleStatusView?.showError()
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
                multipleStatusView?.showError()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading so that later resumes do not trigger another
        // reload.
        if (isResume) {
            isResume = false
            start()
        }
    }

}
