/*
 * Edits the user's nickname. The input is prefilled from the "name" extra passed by
 * UserInfoActivity. The top-bar save button rejects blank input, otherwise it submits the text
 * through the same profile endpoint used for avatars. A successful save finishes the screen, which
 * makes UserInfoActivity reload the user info in its onResume.
 */
package com.prirerex.pajs.ui.activity.mine

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.showToast
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.widget.BaseEditText
import com.zj.singclick.SingleClick

class UserNickNameActivity : BaseActivity(), View.OnClickListener {
    private var name: String? = null
    private var id_2 = 0
    private var family = false
    override fun initView() {
        // With no extras, the input starts empty and name stays null.
        var bundle: Bundle? = intent.getExtras()
        if (bundle != null) {
            name = bundle.getString("name", "")
            findViewById<BaseEditText>(R.id.nick).setText(name)
        }

        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)
        mTopBar!!.setTitle("昵称")
        mTopBar!!.addLeftBackImageButton().setOnClickListener { v: View? -> finish() }

        // isTrimEmpty treats whitespace-only text as empty, so "   " shows the prompt toast
        // instead of a request.
        mTopBar!!.addRightTextButton("保存", R.id.right).setOnClickListener {
            if (StringUtils.isTrimEmpty(findViewById<BaseEditText>(R.id.nick).getText().toString())) {
                showToast(
                    this@UserNickNameActivity,
                    "请输入昵称"
                )
            } else {
                editUserInfo()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_nickname
    }

    override fun initData() {}
    override fun start() {}

    @SingleClick
    override fun onClick(v: View?) {
    }

    /**
     * Sends the input text as typed, without trimming, under "nickname" alongside the common map.
     */
    private fun editUserInfo() {
        var map: MutableMap<String, Any> = getCommonMap(getBaseContext())
        map.put("nickname", findViewById<BaseEditText>(R.id.nick).getText().toString())
        ApiServerResponse.getInstence()
            .profile(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    showToast(
                        this@UserNickNameActivity,
                        response.msg
                    )
                    // Closing on success returns to UserInfoActivity, whose isResume flag triggers
                    // the refresh. On errors the screen stays open so the user can retry.
                    this@UserNickNameActivity.finish()
                    dismissLoading(null)
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    showToast(
                        this@UserNickNameActivity,
                        response.msg
                    )
                    dismissLoading(null)
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)
                }
            })
    }
}
