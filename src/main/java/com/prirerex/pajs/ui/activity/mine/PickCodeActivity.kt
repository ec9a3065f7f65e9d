/*
 * Displays a pickup code: initView reads the QR image source and invite code from the launching
 * intent's extras, shows the code as text and loads the image through GlideUtils with a
 * placeholder, then wires the status view and a titled top bar whose back button closes the
 * screen. The click, data and start hooks do nothing.
 */
package com.prirerex.pajs.ui.activity.mine

import android.view.View
import android.widget.TextView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.utils.glide.GlideUtils
import com.zj.singclick.SingleClick

class PickCodeActivity : BaseActivity(), View.OnClickListener{

    private var qrCode:String? = null
    private var inviteCode:String? = null


    override fun layoutId(): Int {
        return R.layout.activity_pick_code
    }

    @SingleClick
    override fun onClick(v: View?) {

    }

    override fun initData() {
    }

    override fun initView() {
        val b = intent.extras
        // Without extras neither view is filled, though the status view and top bar are still set
        // up.
        if (b != null){
            qrCode = b.getString("qr_code")
            inviteCode = b.getString("invite_code")

            val code = findViewById<TextView>(R.id.code)
            code.text = inviteCode
            GlideUtils.showImageView(baseContext,R.mipmap.ic_placeholder_1_1,qrCode,findViewById(R.id.pick_img))
        }
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)
        mTopBar.setTitle("取货码")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    override fun start() {
    }
}
