/*
 * Changes the account's mobile number in two server calls. Tapping get_code checks the number's
 * format and requests an SMS for the "changemobile" event; on success a one-minute countdown
 * disables the button and shows the remaining seconds. Tapping btn checks that both fields are
 * non-blank, then sends the number and captcha merged into the common parameter map, and success
 * closes the screen. onDestroy cancels the timer so its ticks stop once the activity is gone.
 */
package com.prirerex.pajs.ui.activity.mine

import android.os.CountDownTimer
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.getCommonMap
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.activity_repair_phone.*
import java.util.HashMap

class RepairPhoneActivity : BaseActivity(),View.OnClickListener{

    private var insertGetId:Int = 0

    /**
     * Runs 60,000 ms in 1,000 ms steps; with 42,300 ms left the label reads "42s" because the
     * integer division drops the fraction.
     */
    private val mTimer = object : CountDownTimer(1000 * 60, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = "${(millisUntilFinished / 1000)}s后获取"
            get_code.isEnabled = false
        }
        override fun onFinish() {
            get_code.text = "重新发送"
            get_code.isEnabled = true
        }
    }

    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.get_code -> {
                // Only the SMS path checks the number's format; the submit path only checks that
                // the fields are non-blank.
                if (!RegexUtils.isMobileExact(phone.text.toString())) {
                    showToast("请输入正确的手机号码")
                    return
                }
                getNote()
            }
            R.id.btn -> {
                if (!checkInfo()){
                    return
                }

                changeMobile()
            }
        }
    }

    override fun initData() {

    }

    override fun initView() {
        mLayoutStatusView = multipleStatusView
        mTopBar.setTitle("修改手机号")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        get_code.setOnClickListener(this)
        btn.setOnClickListener(this)
    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_repair_phone
    }

    /**
     * Checks phone before code and stops at the first blank field, so at most one toast appears;
     * whitespace-only input counts as blank.
     */
    private fun checkInfo():Boolean{
        if (StringUtils.isTrimEmpty(phone.text.toString())){
            showToast("请输入手机号")
            return false
        }
        if (StringUtils.isTrimEmpty(code.text.toString())){
            showToast("请输入验证码")
            return false
        }

        return true
    }

    private fun getNote(){
        // Each of the three callbacks calls dismissLoading, so the indicator is cleared on
        // success, server error or network error.
        showLoading()
        val map = HashMap<String, Any>()
        map["mobile"] = phone.text.toString()
        map["event"] = "changemobile"
        ApiServerResponse.getInstence().smsSend(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {

                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button enabled for another try.
                mTimer.start()
                showToast(response.msg)

                dismissLoading(null)
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(response.msg)
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                 dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        })
    }

    private fun changeMobile(){
        // Starts from the common map so its shared fields are sent along with mobile and captcha.
        val dataMap = baseContext.getCommonMap()
        dataMap["mobile"] = phone.text.toString()
        dataMap["captcha"] = code.text.toString()
        ApiServerResponse.getInstence().changeMobile(dataMap, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                showToast("修改成功")
                finish()
                dismissLoading(null)
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(response.msg)
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimer.cancel()
    }

}
