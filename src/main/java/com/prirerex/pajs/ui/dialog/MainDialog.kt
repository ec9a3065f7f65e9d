/*
 * Shows a centered agreement dialog that a touch outside cannot close. Two links open the user
 * agreement and privacy policy in H5UrlActivity. The two buttons post MainFEvent(true) or
 * MainFEvent(false) on RxBus and then close. The back key can still cancel the dialog, and then no
 * event is posted.
 */
package com.prirerex.pajs.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.prirerex.pajs.R
import com.prirerex.pajs.event.MainFEvent
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.hwangjr.rxbus.RxBus

class MainDialog(activity: Context) : Dialog(activity, R.style.dialog_d) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_main)
        val window = this.window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        // Both link listeners share one Bundle. Each tap rewrites all three keys (title, type and
        // url), so no values are left over from the other link.
        val bundle = Bundle()
        findViewById<TextView>(R.id.url_1).setOnClickListener {
            bundle.putString("title", "用户协议")
            bundle.putInt("type", -1)
            bundle.putString("url", "http://admin.example/useragreement.html")
            context.startActivity(Intent(context, H5UrlActivity::class.java).putExtras(bundle))

        }

        findViewById<TextView>(R.id.url_2).setOnClickListener {
            bundle.putString("title", "隐私政策")
            bundle.putInt("type", -1)
            bundle.putString("url", "http://admin.example/user.html")
            context.startActivity(Intent(context, H5UrlActivity::class.java).putExtras(bundle))
        }

        findViewById<TextView>(R.id.btn1).setOnClickListener {
            // btn1 posts true and btn2 posts false. The event is posted before dismiss, so
            // subscribers receive it even though the dialog then closes.
            RxBus.get().post(MainFEvent(true))
            dismiss()
        }

        findViewById<TextView>(R.id.btn2).setOnClickListener {
            RxBus.get().post(MainFEvent(false))
            dismiss()
        }

    }


}
