/*
 * Shows a centered dialog with a phone number in its content text and two buttons. One button
 * closes the dialog. The other opens the system dialer with the number filled in and leaves the
 * dialog open.
 */
package com.prirerex.pajs.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.prirerex.pajs.R

/**
 * des: 拨打电话
 */
class CallPhoneDialog(activity: Activity,servicePhone : String) :
    Dialog(activity, R.style.dialog_d) {
    var activity : Activity = activity
    var servicePhone : String = servicePhone
    private var genderIndex = 1 //性别选择
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_call_phone)
        val window = this.window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        window.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.content).text = servicePhone

        findViewById<View>(R.id.btn2).setOnClickListener {
            dismiss()
        }

        // ACTION_DIAL only fills in the dialer and does not place the call, so no call permission
        // is needed. The number is put into the tel: URI exactly as passed to the constructor.
        findViewById<View>(R.id.btn1).setOnClickListener{
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$servicePhone")
            intent.data = data
            activity.startActivity(intent)
        }

    }

}
