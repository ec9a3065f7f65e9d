/*
 * Drives a registration screen: the user enters a phone number, requests an SMS code, fills in the
 * other fields, ticks the agreement checkbox and submits. All clicks go through one onClick
 * dispatcher. A valid phone number triggers getNote, and if the server accepts, a 60-second
 * countdown disables the resend button. Submit runs checkInfo before register. Both requests read
 * the EditTexts at the moment of the call, show loading first and dismiss it in every callback
 * branch. The countdown is cancelled in onDestroy so it stops touching the views once the screen
 * is gone.
 */
package com.prirerex.pajs.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.UserEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.zj.singclick.SingleClick

/**
 * Description:  注册
 */
class RegisterActivity : BaseActivity(), View.OnClickListener {

    private var coName: String? = null
    private var coId = 0

    /**
     * Counts down 60 seconds in 1-second steps. Each tick shows the remaining whole seconds by
     * integer division, so 45300 ms left shows "45s后获取", and keeps the button disabled. onFinish
     * re-enables it with a resend label. It is started only from getNote's success callback.
     */
    private val mTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.get_code).text = "${millisUntilFinished / 1000}s后获取"
            findViewById<TextView>(R.id.get_code).isEnabled = false
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.get_code).text = "重新发送"
            findViewById<TextView>(R.id.get_code).isEnabled = true
        }
    }

    override fun layoutId() = R.layout.activity_register

    override fun start() {
    }

    override fun initView() {
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)

        mTopBar.setTitle("注册")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }

        // All four clickable views share this activity's onClick.
        findViewById<TextView>(R.id.get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.btn).setOnClickListener(this)
        findViewById<TextView>(R.id.url_1).setOnClickListener(this)
        findViewById<TextView>(R.id.url_2).setOnClickListener(this)
    }

    override fun initData() {
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.get_code -> {
                // The SMS request is sent only when the phone text, as typed, passes
                // RegexUtils.isMobileSimple; otherwise the user only sees a toast.
                if (RegexUtils.isMobileSimple(findViewById<EditText>(R.id.phone).text.toString())) {
                    getNote()
                } else {
                    showToast(this, "请输入正确的手机号")
                }
            }
            R.id.btn -> {
                // register runs only when checkInfo reports every field valid.
                if (checkInfo()) {
                    register()
                }
            }
            // Both links open H5UrlActivity with a title, type -1 and a page address in the extras
            // bundle; the two cases differ only in title and address.
            R.id.url_1 -> {
                val bundle = Bundle()
                bundle.putString("title", "用户协议")
                bundle.putInt("type", -1)
                bundle.putString("url", "http://admin.example/useragreement.html")
                startActivity(Intent(baseContext, H5UrlActivity::class.java).putExtras(bundle))
            }
            R.id.url_2 -> {
                val bundle = Bundle()
                bundle.putString("title", "隐私政策")
                bundle.putInt("type", -1)
                bundle.putString("url", "http://admin.example/user.html")
                startActivity(Intent(baseContext, H5UrlActivity::class.java).putExtras(bundle))
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each tap shows at most
     * one toast. Blank means empty after trimming. Here the phone is only checked for blankness,
     * not for format as get_code does. The agreement checkbox is checked last.
     */
    private fun checkInfo(): Boolean {
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.phone).text.toString())) {
            showToast(this, "请输入手机号")
            return false
        }
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.code).text.toString())) {
            showToast(this, "请输入验证码")
            return false
        }
        // The invite_code field is required under a toast asking for the real name, and register
        // sends it as "username". email_et is likewise the ID number, sent as "identity_number".
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.invite_code).text.toString())) {
            showToast(this, "请输入真实姓名")
            return false
        }
        if (StringUtils.isTrimEmpty(findViewById<EditText>(R.id.email_et).text.toString())) {
            showToast(this, "请输入身份证号")
            return false
        }
        if (findViewById<CheckBox>(R.id.check_cb).isChecked.not()) {
            showToast(this, "请先阅读并同意《用户协议》和《隐私协议》")
            return false
        }
        return true
    }

    //获取验证码
    private fun getNote() {
        showLoading()
        var map = HashMap<String, Any>()
        map["mobile"] = findViewById<EditText>(R.id.phone).text.toString()
        // The event value is fixed to "register" for this screen.
        map["event"] = "register"
        ApiServerResponse.getInstence().smsSend(
            map, object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    // The countdown starts only after the server accepts the send, so a failed
                    // request leaves the button enabled for another try.
                    mTimer.start()
                    showToast(this@RegisterActivity, response.msg)
                    dismissLoading(null)
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    showToast(this@RegisterActivity, response.msg)
                    dismissLoading(null)
                }

                // Network failures go to ExceptionHandle; no toast is shown here and the countdown
                // is not started.
                override fun onNetError(e: Throwable) {
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)
                }
            }
        )
    }

    //注册
    private fun register() {
        showLoading()
        var map = HashMap<String, Any>()
        // Values are sent exactly as typed, untrimmed, even though checkInfo only rejected blank
        // ones.
        map["username"] = findViewById<EditText>(R.id.invite_code).text.toString()
        map["mobile"] = findViewById<EditText>(R.id.phone).text.toString()
        map["identity_number"] = findViewById<EditText>(R.id.email_et).text.toString()
        map["code"] = findViewById<EditText>(R.id.code).text.toString()
        ApiServerResponse.getInstence().register(
            map, object : RetrofitObserver<BaseResponse<UserEntity>>(this) {
                // The returned UserEntity is not read. The user gets a toast saying registration
                // awaits review, and the screen closes.
                override fun onSuccess(response: BaseResponse<UserEntity>) {
                    dismissLoading(null)
                    showToast(this@RegisterActivity,"注册成功，等待后台审核！")
                    finish()
                }

                // Server rejections keep the screen open and show the server's message, so the
                // user can correct the input and submit again.
                override fun onServiceError(response: BaseResponse<UserEntity>) {
                    dismissLoading(null)
                    showToast(this@RegisterActivity, response.msg)
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks that would otherwise call findViewById on a destroyed
        // activity.
        mTimer.cancel()
    }
}
