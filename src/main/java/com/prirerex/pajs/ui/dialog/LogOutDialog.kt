/*
 * Shows a full-width logout confirmation docked to the bottom of the screen, which closes when the
 * user taps outside it. Cancel only closes the dialog. Confirm clears the stored login keys,
 * closes every tracked activity and opens the login screen.
 */
package com.prirerex.pajs.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.AppManager
import com.prirerex.pajs.ui.activity.login.LoginActivity
import com.prirerex.pajs.ui.adapter.shop.ProductAttrAdapter
import com.prirerex.pajs.utils.MMKVUtil

/**
 * des: 退出登录
 */
class LogOutDialog(activity: Activity) :
    Dialog(activity, R.style.dialog_d) {
    var activity : Activity = activity

    private val mAdapter by lazy { ProductAttrAdapter(null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_log_out)
        initView()
    }

    /**
     * Dialog.show() creates the dialog on first use, which runs onCreate and sets the content. The
     * window attributes are changed after that and written back, so the bottom gravity and full
     * width take effect on every show.
     */
    override fun show() {
        super.show()
        val window = this.window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        window.setBackgroundDrawableResource(android.R.color.transparent)
        //点击手机空白出自动消失
        setCanceledOnTouchOutside(true)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()
        }
        // Removes the saved user id, token and user info, closes every activity in AppManager,
        // then opens login as the only screen. The dialog is dismissed first.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener{
            // Clearing the three keys before closing the activities means any screen rebuilt
            // afterwards finds no saved token or user id. The activity field is still used to
            // start login after finishAllActivity.
            dismiss()
            //清除缓存
            MMKVUtil.removeKey("SP_KEY_USER_ID")
            MMKVUtil.removeKey("SP_KEY_TOKEN")
            MMKVUtil.removeKey("SP_KEY_USER_INFO")
            AppManager.finishAllActivity()
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }
}
