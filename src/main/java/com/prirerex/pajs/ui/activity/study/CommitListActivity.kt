/*
 * Shows a paged list of comments for one article and lets the user post top-level comments and
 * replies, like comments and delete them. Loading goes through initData, reached from start,
 * pull-to-refresh and load-more, all sharing the CURRENT_PAGE counter. The bottom bar, row clicks
 * and RxBus events each set level, parentId, firstCommId and firstIndex, then open
 * EditCommentDialog. The dialog's send callback runs addComment, which reads those fields, so they
 * must be set before the dialog shows. Top-level posts, likes and deletions reload from page one,
 * while replies are inserted locally into the parent's child_list.
 */
package com.prirerex.pajs.ui.activity.study

import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.KeyboardUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.event.CommitEvent
import com.prirerex.pajs.event.CommitSecondEvent
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.adapter.study.CommitAdapter
import com.prirerex.pajs.ui.dialog.EditCommentDialog
import com.hwangjr.rxbus.annotation.Subscribe
import kotlinx.android.synthetic.main.activity_commit.*

/**
 * 评论列表
 */
class CommitListActivity : BaseActivity(), EditCommentDialog.OnButtonListener {

    private var baseList: ArrayList<CommonListEntity.DataBean> = ArrayList() // 列表数据

    // Built on first access with the articleId current at that moment; the first access is in
    // initView, after articleId has been read from the extras.
    private val mAdapter: CommitAdapter by lazy { CommitAdapter(articleId, baseList) }

    private var firstLoad = true // 第一次加载

    private var articleId = 0 // 咨询id

    // Read in addComment's onSuccess: 1 comes from the bottom bar and reloads the list, 2 from a
    // row click and 3 from CommitEvent, and both of these insert the reply locally.
    private var level = 0 // 评论等级 1.1级 2.1级二级都可以 3.2级

    // Position in baseList of the first-level comment that a level 2 or 3 reply is attached to.
    private var firstIndex = 0 // 1级下标

    private var firstCommId = 0 // 1级ID

    private var secondIndex = 0 // 2级下标

    // Stays 0 for a top-level comment.
    private var parentId = 0 // 要回复的ID


    override fun layoutId(): Int {
        return R.layout.activity_commit
    }

    override fun initView() {
        val bundle = intent.extras
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so articleId is 0 both with no extras and
            // with no "id".
            articleId = bundle.getInt("id")
        }

        mTopBar.setTitle("评论")


        val backButton = mTopBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            finish()
        }

        mLayoutStatusView = multipleStatusView

        // 设置下拉刷新
        refreshLayout.setOnRefreshListener {
            // Resetting to page 1 makes initData clear baseList, so a refresh replaces the rows
            // instead of appending to them.
            CURRENT_PAGE = 1
            initData()
        }
        // 设置上拉加载
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request; a failed load steps it back.
            CURRENT_PAGE++
            initData()
        }

        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view, position ->

            val dataBean = adapter.getItem(position) as CommonListEntity.DataBean

            // Replying to a first-level comment, so the parent and the first-level comment are the
            // same id.
            level = 2
            firstIndex = position
            parentId = dataBean.id
            firstCommId = dataBean.id

            val dialog = EditCommentDialog(
                this@CommitListActivity, R.style.dialog_soft_input, dataBean.user!!.nickname!!
            )
            dialog.setListener(this)
            dialog.show()
        }

        // Only views registered here are passed to the child click listener below.
        mAdapter.addChildClickViewIds(R.id.del_btn, R.id.tv_dz)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->

            val dataBean = adapter.getItem(position) as CommonListEntity.DataBean
            when (view.id) {
                // 删除评论
                R.id.del_btn -> {
                    delComment(dataBean.id)
                }
                R.id.tv_dz -> {
                    setComm(dataBean.id)
                }
            }
        }

        // 评论点击
        var lastClick: Long = 0
        // Clicks within 1500 ms of the previous click are ignored, and lastClick updates even on
        // ignored clicks. Taps at t, t+1000 and t+2000 open only one dialog, because each gap is
        // 1000 ms.
        commit_lay.setOnClickListener {
            val diff: Long = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (diff < 1500) {
                return@setOnClickListener
            }

            // Zeroes the reply fields so that values left over from an earlier reply are not sent
            // with a top-level comment.
            level = 1
            firstIndex = 0
            parentId = 0
            firstCommId = 0

            val dialog = EditCommentDialog(this, R.style.dialog_soft_input)
            dialog.setListener(this)
            dialog.show()
        }
    }

    // 评论点击
    @Subscribe()
    fun getCommitEventResult(commitEvent: CommitEvent) {
        // Reply to a second-level comment: parentId is the target comment, while firstCommId and
        // firstIndex point at its first-level owner, where the new reply is inserted.
        level = 3
        firstIndex = commitEvent.firstIndex
        secondIndex = commitEvent.secondIndex
        parentId = commitEvent.parentId
        firstCommId = commitEvent.firstCommId

        val dialog = EditCommentDialog(
            this@CommitListActivity, R.style.dialog_soft_input, commitEvent.name
        )
        dialog.setListener(this)
        dialog.show()
    }

    // 二级评论点赞
    @Subscribe()
    fun getCommitSecondEventResult(commitSecondEvent: CommitSecondEvent) {
        // The event's parentId field carries the id of the comment to like or delete.
        if (commitSecondEvent.zan) {
            // 点赞二级评论
            setComm(commitSecondEvent.parentId)
        } else {
            // 删除二级评论
            delComment(commitSecondEvent.parentId)
        }
    }

    /**
     * 发表评论
     */
    override fun onSendDialog(editsString: String) {
        // Hides the soft keyboard before the request starts.
        KeyboardUtils.hideSoftInput(this)
        addComment(editsString)
    }


    /**
     * 发表评论
     */
    private fun addComment(content: String) {

        val mapParams = getCommonMap(baseContext)
        // Uses the same "artcile_id" key as initData.
        mapParams["artcile_id"] = articleId // 综合资讯文章ID
        mapParams["comm_cont"] = content // 评论内容
        mapParams["parent_id"] = parentId// 父级ID
        mapParams["first_comm_id"] = firstCommId // 一级评论ID

        // 发表评论
        ApiServerResponse.getInstence().addAnswerComm(mapParams, object :
            RetrofitObserver<BaseResponse<CommonListEntity.DataBean>>(this) {

            override fun onSuccess(response: BaseResponse<CommonListEntity.DataBean>) {
                this@CommitListActivity.showToast("评论成功")
                // The server's returned comment is used only for replies; a top-level post
                // triggers a full reload from page one instead.
                when (level) {
                    1 -> {
                        // 刷新列表
                        start()
                    }
                    2, 3 -> {
                        // 加载二级评论
                        if (baseList[firstIndex].child_list != null) {
                            // Newest reply goes first: with child_list [a, b] at firstIndex 2, the
                            // result is [new, a, b].
                            baseList[firstIndex].child_list!!.add(0, response.data)
                        } else {
                            val list = ArrayList<CommonListEntity.DataBean>()
                            list.add(response.data)
                            baseList[firstIndex].child_list = list
                        }
                        // Passes the modified baseList back so the adapter redraws the changed
                        // child list.
                        mAdapter.setList(baseList)
                    }
                }
            }

            override fun onServiceError(response: BaseResponse<CommonListEntity.DataBean>) {
                this@CommitListActivity.showToast(response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * 删除评论
     */
    private fun delComment(id: Int) {

        val mapParams = getCommonMap(baseContext)
        mapParams["id"] = id // 评论ID

        // 删除评论
        ApiServerResponse.getInstence().delCommon(mapParams, object : RetrofitObserver<BaseResponse<Any>>(this) {

            // Reloading from page one drops any further pages that were loaded.
            override fun onSuccess(response: BaseResponse<Any>) {
                // 刷新列表

                start()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                this@CommitListActivity.showToast(response.msg)
            }

            override fun onNetError(e: Throwable) {

                ExceptionHandle.handleException(e)
            }
        })
    }

    /**
     * 点赞评论
     */
    private fun setComm(id: Int) {

        val mapParams = getCommonMap(baseContext)
        mapParams["id"] = id // 评论ID

        // 点赞评论
        ApiServerResponse.getInstence().setComm(mapParams, object : RetrofitObserver<BaseResponse<Any>>(this) {

            // Same reload as after a deletion, so the like count shown comes from the server.
            override fun onSuccess(response: BaseResponse<Any>) {
                // 刷新列表

                start()

            }


            override fun onServiceError(response: BaseResponse<Any>) {
                this@CommitListActivity.showToast(response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }

    // Called by every comment, like and delete path that reloads the list.
    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    /**
     * 加载当前页的评论列表
     */
    override fun initData() {
        // Each callback below calls dismissLoading(refreshLayout) first.
        showLoading()

        val mapParams = getCommonMap(baseContext)
        mapParams["artcile_id"] = articleId
        mapParams["page"] = CURRENT_PAGE

        ApiServerResponse.getInstence().getCommonList(mapParams, object : RetrofitObserver<BaseResponse<CommonListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<CommonListEntity>) {
                dismissLoading(refreshLayout)
                // An empty page beyond the first falls through, appends nothing and still runs the
                // last-page check.
                if (response.data.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                    multipleStatusView?.showEmpty()
                    return
                }

                multipleStatusView.showContent()

                // 判断当前是否是最后一页
                if (CURRENT_PAGE >= response.data.last_page) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.setNoMoreData(false)
                }

                // Only page 1 clears the rows, so a refresh replaces them and load-more appends to
                // them.
                if (CURRENT_PAGE == 1) {
                    baseList.clear()
                }

                baseList.addAll(response.data.data!!)
                mAdapter.setList(baseList)
            }

            override fun onServiceError(response: BaseResponse<CommonListEntity>) {
                dismissLoading(refreshLayout)
                // If load-more moved the page from 2 to 3 and the request fails, the page returns
                // to 2, so the next pull retries page 3. Page 1 is never decremented.
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                multipleStatusView?.showError()

            }

            override fun onNetError(e: Throwable) {
                dismissLoading(refreshLayout)
                if (CURRENT_PAGE > 1) CURRENT_PAGE--
                multipleStatusView?.showError()
                // Network errors show the error view and are also passed to ExceptionHandle, while
                // service errors only show the error view.
                ExceptionHandle.handleException(e)
            }
        })
    }
}
