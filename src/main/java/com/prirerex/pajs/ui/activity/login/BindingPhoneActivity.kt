/*
 * Shows a screen for binding a phone number with a verification code. initView reads an optional
 * isLogOut flag from the launching intent, sets the top bar title and makes its back button finish
 * the activity, and sends clicks on the login and get-code views to onClick. A login click runs
 * checkInfo and calls login only when both fields are filled.
 */
package com.prirerex.pajs.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.showToast

class BindingPhoneActivity : BaseActivity(), View.OnClickListener {
    private var isLogOut : Boolean = false
    override fun initView() {
        val bundle = this.intent.extras
        if (bundle != null) {
            // Falls back to false when the extra is missing; with no extras at all the field keeps
            // its initial false.
            isLogOut = bundle.getBoolean("isLogOut", false)
        }
        mLayoutStatusView = findViewById(R.id.multipleStatusView)
        mTopBar.setTitle("绑定手机号")
        mTopBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.get_code).setOnClickListener(this)
    }

    /**
     * Checks the phone field first, then the code field, and stops at the first one that is blank
     * after trimming, so input made only of spaces counts as empty and the toast names that field.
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

    override fun onClick(v: View) {
        val bundle = Bundle()
        when (v.id) {
            R.id.register -> {
                startActivity(Intent(baseContext, RegisterActivity::class.java))
            }
            R.id.login -> {
                if (checkInfo()) {
                    login()
                }
            }
        }
    }

    private fun login() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_binding_phone
    }

    override fun initData() {

    }

    override fun start() {

    }
}
