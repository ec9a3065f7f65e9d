/*
 * Runs login by phone number and SMS code. Tapping get_code checks the number's format and calls
 * getNote, which sends the number with event "mobilelogin" to smsSend; on success it starts
 * mTimer, which locks the button for 60 seconds. Tapping login runs checkInfo, then login posts
 * mobile and captcha to mobileLogin. On success it stores the user id, token and whole userinfo
 * through MMKVUtil, opens MainActivity and finishes this screen. Each request shows a loading
 * view, and every callback dismisses it.
 */
package com.prirerex.pajs.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.UserEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.activity.MainActivity
import com.prirerex.pajs.utils.MMKVUtil
import com.zj.singclick.SingleClick

class LoginActivity : BaseActivity(), View.OnClickListener {
    private var isLogOut : Boolean = false
    override fun initView() {
        val bundle = this.intent.extras
        if (bundle != null) {
            isLogOut = bundle.getBoolean("isLogOut", false)
        }
        mLayoutStatusView = findViewById(R.id.multipleStatusView)
        mBaseLayout.visibility = View.GONE
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<ImageView>(R.id.we_chat_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.qq_login).setOnClickListener(this)

    }

    /**
     * Same rule as the binding screen: the phone field is checked before the code field, and
     * whitespace-only input is rejected with a toast naming the field.
     */
    private fun checkInfo(): Boolean {
        val phone= findViewById<EditText>(R.id.phone)
        if (StringUtils.isTrimEmpty(phone.text.toString())) {
            showToast(this,"请输入手机号")
            return false
        }
        val pw= findViewById<EditText>(R.id.pw)
        if (StringUtils.isTrimEmpty(pw.text.toString())) {
            showToast(this,"请输入验证码")
            return false
        }
        return true
    }

     // 60-second countdown that locks the "get code" button after an SMS is sent
     private val mTimer:CountDownTimer=object :CountDownTimer(60000,1000){
         // Integer division truncates, so with 59,400 ms left the label reads "59s后获取". The button
         // is disabled again on every tick and stays locked for the whole countdown.
         override fun onTick(millisUntilFinished: Long) {
             findViewById<TextView>(R.id.get_code).text=(millisUntilFinished/1000).toString()+"s后获取"
             findViewById<TextView>(R.id.get_code).isEnabled=false
         }

         // Runs once 60,000 ms have passed. It restores the label and enables the button so
         // another code can be requested.
         override fun onFinish() {
             findViewById<TextView>(R.id.get_code).text="重新发送"
             findViewById<TextView>(R.id.get_code).isEnabled=true
         }

     }


    @SingleClick
    override fun onClick(v: View) {
        val bundle = Bundle()
        when (v.id) {
            R.id.qq_login      -> {}
            R.id.we_chat_login -> {}
            R.id.get_code      -> {
                val   phone= findViewById<EditText>(R.id.phone)
                // isMobileSimple only checks the shape of a mobile number. No request is sent
                // unless it passes.
                if (RegexUtils.isMobileSimple(phone.text.toString())){
                    getNote()
                }else{
                    showToast(this@LoginActivity,"请输入正确的手机号")
                }
            }
            R.id.register      -> {
                startActivity(Intent(baseContext, RegisterActivity::class.java))
            }
            R.id.login         -> {
                if (checkInfo()) {
                    login()
                }
            }
        }
    }

    /**
     * The countdown starts only in onSuccess, so a server or network failure leaves the button
     * enabled for an immediate retry.
     */
    private fun getNote() {
        showLoading()
        val params = mutableMapOf<String, Any>()
        params["mobile"] = findViewById<EditText>(R.id.phone).text.toString()
        params["event"] = "mobilelogin"
        ApiServerResponse.getInstence().smsSend(params, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
               mTimer.start()
                showToast(this@LoginActivity,response.msg)
                dismissLoading(null)
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@LoginActivity,response.msg)
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }

        })
    }

    /**
     * Sends the fields' text as typed, without trimming; checkInfo has only ruled out blank
     * values.
     */
    private fun login() {
        showLoading()
        val params = mutableMapOf<String, Any>()
        params["mobile"] = findViewById<EditText>(R.id.phone).text.toString()
        params["captcha"] = findViewById<EditText>(R.id.pw).text.toString()
        ApiServerResponse.getInstence().mobileLogin(params, object : RetrofitObserver<BaseResponse<UserEntity>>(this) {
            override fun onSuccess(response: BaseResponse<UserEntity>) {
                dismissLoading(null)
                // userinfo!! throws if the response has no userinfo. All three entries are written
                // before MainActivity is started.
                MMKVUtil.encode("SP_KEY_USER_ID", response.data.userinfo!!.id)
                MMKVUtil.encode("SP_KEY_TOKEN", response.data.userinfo!!.token)
                MMKVUtil.encode("SP_KEY_USER_INFO",response.data.userinfo!!)
                startActivity(Intent(baseContext, MainActivity::class.java))
                // Finishing removes the login screen from the back stack, so Back from
                // MainActivity does not return here.
                finish()
            }

            override fun onServiceError(response: BaseResponse<UserEntity>) {
                dismissLoading(null)
                showToast(this@LoginActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }

        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_login

    }

    override fun initData() {

    }

    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the countdown. Without it, ticks would keep calling findViewById on a
        // destroyed activity for up to 60 seconds.
        mTimer.cancel()
    }
}
