/*
 * Shows the replies under one top-level comment of an article, paging them from the server and
 * showing the top comment itself as a list header. initView reads the article and comment ids from
 * the intent extras and wires up refresh, load-more, item taps and child-view taps. start resets
 * to page 1 and calls initData, which fetches a page into baseList, the same list the adapter
 * holds. Tapping a reply or the header opens EditCommentDialog with this activity as its listener,
 * and onSendDialog posts the text as a reply. Liking, deleting and replying each reload from page
 * 1 on success, except deleting the top comment, which closes the screen.
 */
package com.prirerex.pajs.ui.activity.study

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.setNbOnItemChildClickListener
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.changeBtnDW
import com.prirerex.pajs.showToast
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.bean.CommonNextListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.adapter.study.CommitSecondListAdapter
import com.prirerex.pajs.ui.dialog.EditCommentDialog
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.MMKVUtil
import com.prirerex.pajs.utils.glide.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.common_list_top10.*

/**
 * 二级评论列表
 */
class CommitSecondListActivity : BaseActivity(), EditCommentDialog.OnButtonListener, View.OnClickListener {

    // artcileId and topCommentId come from the extras and go out with every page request, while
    // firstCommId is filled in from each page response.
    private var artcileId = 0
    private var firstCommId = 0
    private var topCommentId = 0
    // onResume reloads only while this flag is true, and it clears the flag first so each flag
    // setting causes a single reload.
    private var isResume = false

    // Id of the comment being answered, set just before a reply dialog opens and read later by
    // addComment.
    private var parentId = 0
    private var firstLoad = true

    // Holds every page loaded so far; the adapter is built on this same list, so clearing and
    // adding here and then calling setList keeps both in step.
    private var baseList = ArrayList<CommonNextListEntity.NextCommBean.DataBean>()
    // Latest top comment from the server, and the header's click handling in onClick takes its id
    // and user from here.
    private var info = CommonNextListEntity.TopCommBean()

    override fun layoutId(): Int {
        return R.layout.common_list_top10
    }

    override fun initView() {
        val bundle = intent.extras
        if (bundle != null) {
            // Without extras both ids stay 0 and are still sent as 0 in every request.
            artcileId = bundle.getInt("artcile_id")
            topCommentId = bundle.getInt("id")
        }

        mTopBar.setTitle("评论")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }

        mLayoutStatusView = multipleStatusView

        // 监听加载
        refreshLayout.setOnRefreshListener { refreshLayout ->
            CURRENT_PAGE = 1
            initData()
        }
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            CURRENT_PAGE++
            initData()
        }

        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = mAdapter
        // Tapping a reply sets parentId to that reply's id, so the text sent from the dialog is
        // nested under it; the dialog is given the reply author's nickname.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CommonNextListEntity.NextCommBean.DataBean
            parentId = bean.id
            val dialog = EditCommentDialog(this, R.style.dialog_soft_input, bean.user!!.nickname!!)
            dialog.setListener(this@CommitSecondListActivity)
            dialog.show()
        }

        // Child views must be registered here before the child click listener below receives their
        // taps.
        mAdapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_zambia_yes)

        mAdapter.setNbOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as CommonNextListEntity.NextCommBean.DataBean
            when (view.id) {
                R.id.tv_zambia_yes -> setComm(bean.id)
                // Passing false keeps the screen open and reloads the list after the reply is
                // deleted.
                R.id.iv_delete -> delComment(false, bean.id)
            }
        }
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    // Built lazily on first use in initView, wrapping baseList itself rather than a copy made
    // here.
    private val mAdapter: CommitSecondListAdapter by lazy {
        CommitSecondListAdapter(baseList)
    }

    // Each request sends article id, top comment id and CURRENT_PAGE; for example, the second
    // load-more after start asks for page 3.
    override fun initData() {
        showLoading()
        val params = getCommonMap(baseContext)
        params["artcile_id"] = artcileId
        params["id"] = topCommentId
        params["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence().getCommonNextList(params, object : RetrofitObserver<BaseResponse<CommonNextListEntity>>(this) {

            override fun onSuccess(response: BaseResponse<CommonNextListEntity>) {
                // The top comment's id is stored here because addComment sends it as
                // first_comm_id, so every reply posted from this screen is filed under this
                // thread. A reply without its top comment keeps the id it had.
                response.data.top_Comm?.let { firstCommId = it.id }
                mAdapter.run {
                    // Only an empty first page shows the empty view; an empty later page takes the
                    // else branch, adds nothing and still updates the no-more-data state.
                    if (response.data.next_Comm!!.data!!.isEmpty() && CURRENT_PAGE <= 1) {
                        multipleStatusView?.showEmpty()
                    } else {
                        multipleStatusView?.showContent()
                        // With last_page 3, page 3 stops load-more for good, while page 2 clears
                        // the no-more-data flag so loading further stays possible.
                        if (CURRENT_PAGE >= response.data.next_Comm!!.last_page) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.setNoMoreData(false)
                        }
                        if (CURRENT_PAGE == 1) { // 初始状态 清空旧数据
                            baseList.clear()
                        }
                        baseList.addAll(response.data.next_Comm!!.data!!)
                        setList(baseList)
                    }

                    // The old header is removed before a new one is added, so repeated loads never
                    // stack headers; with no top comment the list has none.
                    if (headerLayout != null && headerLayout!!.childCount > 0) {
                        headerLayout!!.removeAllViews()
                    }
                    if (response.data.top_Comm != null) {
                        firstLoad = false
                        // A present top comment forces the content view, even after an empty first
                        // page had shown the empty view above.
                        multipleStatusView.showContent()
                        info = response.data.top_Comm!!
                        addHeadView(response)
                    }
                }
                dismissLoading(refreshLayout)
            }

            override fun onServiceError(response: BaseResponse<CommonNextListEntity>) {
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

    // Inflates the header row, binds the top comment's author, text, time, like count and avatar,
    // and routes its taps to onClick.
    private fun addHeadView(response: BaseResponse<CommonNextListEntity>) {
        val rootView: View = LayoutInflater.from(this).inflate(R.layout.item_commit_second_head, null)
        mAdapter.addHeaderView(rootView)
        val head_lay = rootView.findViewById<LinearLayout>(R.id.head_lay)
        val name = rootView.findViewById<TextView>(R.id.name)
        val content = rootView.findViewById<TextView>(R.id.content)
        val time = rootView.findViewById<TextView>(R.id.time)
        val comm_num = rootView.findViewById<TextView>(R.id.comm_num) // 点赞
        val headImage = rootView.findViewById<QMUIRadiusImageView>(R.id.image)
        val del_btn = rootView.findViewById<ImageView>(R.id.del_btn)


        // The delete button is visible only when the top comment's author id equals the id stored
        // under "SP_KEY_USER_ID".
        val user_id: Int = response.data.top_Comm!!.user!!.id
        val loginId = MMKVUtil.decodeInt("SP_KEY_USER_ID")
        if (loginId != null && user_id == loginId.toInt()) {
            del_btn.visibility = View.VISIBLE
        } else {
            del_btn.visibility = View.GONE
        }
        name.text = response.data.top_Comm!!.user!!.username
        content.text = response.data.top_Comm!!.comm_cont
        time.text = AppUtils.timeStamp2Date(response.data.top_Comm!!.createtime.toString(), "yyyy-MM-dd HH:mm:ss")
        comm_num.text = response.data.top_Comm!!.like_num.toString()
        // is_check equal to 1 picks the blue like icon; any other value shows the plain one.
        if (response.data.top_Comm!!.is_check == 1) {
            comm_num.setCompoundDrawables(changeBtnDW(baseContext, R.mipmap.ic_dianzan_blue), null, null, null)
        } else {
            comm_num.setCompoundDrawables(changeBtnDW(baseContext, R.mipmap.ic_dianzan), null, null, null)
        }
        GlideUtils.showImageView(baseContext, R.mipmap.ic_placeholder_1_1, response.data.top_Comm!!.user!!.avatar, headImage)

        head_lay.setOnClickListener(this)
        comm_num.setOnClickListener(this)
        del_btn.setOnClickListener(this)
    }

    // Called by the dialog with the entered text; the keyboard is hidden before the request goes
    // out.
    override fun onSendDialog(editsString: String) {
        KeyboardUtils.hideSoftInput(this)
        addComment(editsString)
    }

    // 添加评论
    private fun addComment(contents: String) {
        // parentId is whichever comment was tapped last, and firstCommId ties the reply to this
        // thread.
        val params = getCommonMap(baseContext)
        params["artcile_id"] = artcileId
        params["comm_cont"] = contents // 评论内容
        params["parent_id"] = parentId // 父级id
        params["first_comm_id"] = firstCommId // topid
        ApiServerResponse.getInstence().addAnswerComm(params, object : RetrofitObserver<BaseResponse<CommonListEntity.DataBean>>(this) {

            override fun onSuccess(response: BaseResponse<CommonListEntity.DataBean>) {
                showToast(this@CommitSecondListActivity, "评论成功")
                // Reloading from page 1 replaces the list, so the new reply shows up in place.
                start()
            }

            override fun onServiceError(response: BaseResponse<CommonListEntity.DataBean>) {
                showToast(this@CommitSecondListActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)

            }
        })
    }

    // finish is true only for the header's top comment, closing the screen after deletion; for a
    // reply it is false and the list reloads.
    private fun delComment(finish: Boolean, commentID: Int) {
        val params = getCommonMap(baseContext)
        params["id"] = commentID
        ApiServerResponse.getInstence().delCommon(params, object : RetrofitObserver<BaseResponse<Any>>(this) {

            override fun onSuccess(response: BaseResponse<Any>) {
                if (finish) {
                    finish()
                } else {
                    start()
                }
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@CommitSecondListActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)

            }
        })
    }

    // Sends only the comment id and ignores the response body; reloading from page 1 brings back
    // the new like count and icon state.
    private fun setComm(commentID: Int) {
        val params = getCommonMap(baseContext)
        params["id"] = commentID
        ApiServerResponse.getInstence().setComm(params, object : RetrofitObserver<BaseResponse<Any>>(this) {

            override fun onSuccess(response: BaseResponse<Any>) {
                start()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@CommitSecondListActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }


    override fun onResume() {
        super.onResume()
        if (isResume) {
            isResume = false
            start()
        }
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.head_lay -> {
                // A header tap replies to the top comment itself, so parentId becomes its id, and
                // the dialog gets the username rather than the nickname used for replies.
                parentId = info.id
                val dialog = EditCommentDialog(this, R.style.dialog_soft_input, info.user!!.username!!)
                dialog.setListener(this@CommitSecondListActivity)
                dialog.show()
            }
            R.id.comm_num -> setComm(info.id)
            // Passing true closes the activity once the top comment is deleted.
            R.id.del_btn -> delComment(true, info.id)
        }
    }
}
