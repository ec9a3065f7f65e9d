/*
 * Shows one question-and-answer entry, loaded by the id passed in the intent, and lets the user
 * post a comment, like the entry or open its comment list. initView reads the id and wires the
 * three clickable views. start calls initData, which fetches the entry and fills the views. A
 * successful comment or like calls start again, so the counts and the like icon are always re-read
 * from the server rather than changed locally. answerInfo holds the last loaded entry and supplies
 * the id for the like request; until a load succeeds it is a freshly built InfoBean.
 */
package com.prirerex.pajs.ui.activity.study

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.AnswerInfoEntity
import com.prirerex.pajs.bean.CommonListEntity
import com.prirerex.pajs.changeBtnDW
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.dialog.EditCommentDialog
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.glide.GlideUtils
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.activity_study_ques_details.*

class StudyQuesDetailsActivity : BaseActivity(), View.OnClickListener,
    EditCommentDialog.OnButtonListener {
    @SingleClick
    override fun onClick(v: View) {
        // search_title opens the comment dialog, whose send action returns through onSendDialog.
        // zan sends a like. pinglun opens CommitListActivity with the same articleId under the key
        // "id".
        when (v.id) {
            R.id.search_title -> {
                val dialog = EditCommentDialog(this, R.style.dialog_soft_input)
                dialog.setListener(this)
                dialog.show()
            }

            R.id.zan -> {
                setAnswerLike()
            }
            R.id.pinglun -> {
                val bundle = Bundle()
                bundle.putInt("id", articleId)
                startActivity(Intent(baseContext, CommitListActivity::class.java).putExtras(bundle))
            }
        }
    }

    // Stays 0 when the intent has no extras or no "id" entry, and is sent unchanged in every
    // request.
    private var articleId: Int = 0
    // Replaced on each successful load. A like tapped before the first load sends whatever id a
    // new InfoBean holds.
    private var answerInfo = AnswerInfoEntity.InfoBean()

    override fun initView() {
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            articleId = bundle.getInt("id", 0)
        }
        mTopBar.setTitle("问答中心")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mLayoutStatusView = findViewById(R.id.multipleStatusView)
        search_title.setOnClickListener(this)
        zan.setOnClickListener(this)
        pinglun.setOnClickListener(this)
    }

    override fun start() {
        initData()
    }

    override fun layoutId(): Int = R.layout.activity_study_ques_details

    // EditCommentDialog calls this with the typed text. The keyboard is hidden before the request
    // starts.
    override fun onSendDialog(editsString: String) {
        KeyboardUtils.hideSoftInput(this)
        addComment(editsString)
    }

    private fun addComment(content: String) {
        val map = getCommonMap(baseContext)
        // The comment is keyed by articleId under "artcile_id". parent_id and first_comm_id are 0
        // for every comment this screen posts.
        map["artcile_id"] = articleId
        map["comm_cont"] = content
        map["parent_id"] = 0
        map["first_comm_id"] = 0
        ApiServerResponse.getInstence()
            .addAnswerComm(map, object : RetrofitObserver<BaseResponse<CommonListEntity.DataBean>>(this) {
                override fun onSuccess(response: BaseResponse<CommonListEntity.DataBean>) {
                    showToast(this@StudyQuesDetailsActivity, "评论成功")
                    // Reloads the entry so the displayed comment count includes the new comment.
                    start()
                }

                override fun onServiceError(response: BaseResponse<CommonListEntity.DataBean>) {
                    showToast(this@StudyQuesDetailsActivity, response.msg)
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                }
            })
    }

    override fun initData() {
        showLoading()
        val map = getCommonMap(baseContext)
        map["id"] = articleId
        ApiServerResponse.getInstence()
            .getAnswerInfo(map, object : RetrofitObserver<BaseResponse<AnswerInfoEntity>>(this) {
                override fun onSuccess(response: BaseResponse<AnswerInfoEntity>) {
                    dismissLoading(null)
                    multipleStatusView?.showContent()
                    // A response with null data or info throws here, after loading was already
                    // dismissed and content shown. Nothing below runs, so the views keep their
                    // earlier values.
                    answerInfo = response.data?.info ?: throw NullPointerException()
                    title_tv.text = answerInfo.name
                    user_name.text = answerInfo.username
                    time.text =
                        AppUtils.timeStamp2Date(answerInfo.createtime.toString(), "yyyy-MM-dd HH:mm")
                    des.text = answerInfo.content
                    zan.text = answerInfo.like_num.toString()
                    pinglun.text = answerInfo.discuss.toString()
                    nine_grid.setUrlList(answerInfo.images)
                    GlideUtils.showImageView(baseContext,
                        R.mipmap.ic_default_head,
                        answerInfo.avatar,
                        user_image)
                    // An is_check of 1 selects the blue icon and any other value selects the plain
                    // one. The icon goes in the left drawable slot, and the other slots are
                    // cleared.
                    if (answerInfo.is_check == 1) {
                        zan.setCompoundDrawables(
                            changeBtnDW(baseContext, R.mipmap.ic_dianzan_blue),
                            null,
                            null,
                            null
                        )
                    } else {
                        zan.setCompoundDrawables(
                            changeBtnDW(baseContext, R.mipmap.ic_dianzan),
                            null,
                            null,
                            null
                        )
                    }

                }

                // A server-side failure hides loading and switches the page to the error view.
                override fun onServiceError(response: BaseResponse<AnswerInfoEntity>) {
                    dismissLoading(null)
                    multipleStatusView?.showError()
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)
                    multipleStatusView?.showError()
                }
            })
    }

    private fun setAnswerLike() {
        val map = getCommonMap(baseContext)
        map["id"] = answerInfo.id
        ApiServerResponse.getInstence()
            .setAnswerLike(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    // Reloads the whole entry, so the new like count and icon come from the
                    // server.
                    start()
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    // A failed like switches the page to the error view, even though content was
                    // already shown.
                    multipleStatusView?.showError()
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                    multipleStatusView?.showError()
                }
            })
    }
}
