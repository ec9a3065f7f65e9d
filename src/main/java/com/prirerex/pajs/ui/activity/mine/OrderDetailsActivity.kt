/*
 * Shows the details of an order looked up by an invite code and lets the user confirm its
 * write-off. initView reads invite_code from the intent extras and wires the back button and the
 * code_ver click. initData sends that code to writeOff and fills the status view, the pickup-point
 * fields, one inflated row per ordered good, and the totals, order number and time. A code_ver
 * click runs confirmWrite, which sends the same code and closes the screen on success; both
 * requests read inviteCode, so it has to be set in initView first.
 */
package com.prirerex.pajs.ui.activity.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.classic.common.MultipleStatusView
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.OrderEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.utils.AppUtils
import com.prirerex.pajs.utils.glide.GlideUtils
import com.zj.singclick.SingleClick

class OrderDetailsActivity : BaseActivity(), View.OnClickListener {
    private var isResume = false
    private var inviteCode = ""
    private var orderInfo = OrderEntity.InfoBean()

    override fun initView() {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            // The "" default means a missing key yields an empty code rather than null; if there
            // are no extras at all, inviteCode keeps its initial "".
            inviteCode = extras.getString("invite_code", "")!!
        }
        mTopBar.setTitle("核销订单详情")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)
        findViewById<TextView>(R.id.code_ver).setOnClickListener(this)

    }

    override fun layoutId(): Int {
        return R.layout.activity_order_details
    }

    override fun start() {
        initData()
    }

    override fun initData() {
        showLoading()
        val map = HashMap<String, Any>()
        map["invite_code"] = inviteCode
        ApiServerResponse.getInstence().writeOff(map, object : RetrofitObserver<BaseResponse<OrderEntity>>(this) {
            override fun onSuccess(response: BaseResponse<OrderEntity>) {
                dismissLoading(null)
                // The success path expects info, sincePointInfo and order_goods to be present,
                // because each !! throws when its value is null.
                orderInfo = response.data.info!!
                mLayoutStatusView?.showContent()
                findViewById<TextView>(R.id.per_name).text = orderInfo.sincePointInfo!!.name
                findViewById<TextView>(R.id.per_phone).text = orderInfo.sincePointInfo!!.mobile
                // City and address are joined with no separator, the same way the pickup-point
                // list builds its "address" extra.
                findViewById<TextView>(R.id.address).text = orderInfo.sincePointInfo!!.city + orderInfo.sincePointInfo!!.address
                // Clearing the old rows first means a second load replaces the goods list instead
                // of appending a duplicate set.
                if (findViewById<LinearLayout>(R.id.recycler).childCount > 0) {
                    findViewById<LinearLayout>(R.id.recycler).removeAllViews()
                }
                // The range runs from 0 to size-1, so three goods give i = 0, 1 and 2; an empty
                // list gives 0..-1, which adds no rows.
                for (i in 0..(orderInfo.order_goods!!.size - 1)) {
                    val item = orderInfo.order_goods!![i]
                    // Each good gets a freshly inflated item_order_second view, filled in and
                    // appended to the recycler LinearLayout.
                    val view = LayoutInflater.from(baseContext).inflate(R.layout.item_order_second, null)
                    val image = view.findViewById<ImageView>(R.id.img)
                    val name = view.findViewById<TextView>(R.id.goods_name)
                    val msg = view.findViewById<TextView>(R.id.goods_point)
                    val num = view.findViewById<TextView>(R.id.goods_number)
                    GlideUtils.showImageView(baseContext, R.mipmap.ic_placeholder_1_1, item.images, image)
                    name.text = item.goods_name
                    msg.text = item.goods_price + "积分"
                    num.text = "x" + item.goods_num
                    findViewById<LinearLayout>(R.id.recycler).addView(view)
                }
                // The same order_price value fills both the total field and the price field.
                findViewById<TextView>(R.id.order_all_price).text = orderInfo.order_price.toString() + "积分"
                findViewById<TextView>(R.id.order_price).text = orderInfo.order_price.toString() + "积分"
                findViewById<TextView>(R.id.order_num).text = orderInfo.order_sn
                // createtime is passed as a string to timeStamp2Date together with a full
                // date-time pattern.
                findViewById<TextView>(R.id.order_time).text = AppUtils.timeStamp2Date(orderInfo.createtime.toString(), "yyyy-MM-dd HH:mm:ss")
            }

            override fun onServiceError(response: BaseResponse<OrderEntity>) {
                showToast(this@OrderDetailsActivity, response.msg)
                mLayoutStatusView?.showError()
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                mLayoutStatusView?.showError()
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }

        })
    }

    @SingleClick
    override fun onClick(v: View?) {
        // The !! makes this handler depend on a non-null view; only code_ver has an action.
        when (v!!.id) {
            R.id.code_ver -> {
                confirmWrite()
            }
        }
    }


    /**
     * On failure the screen stays open with its status view unchanged, so the write-off can be
     * retried; only success finishes the activity.
     */
    private fun confirmWrite() {
        showLoading()
        val map = HashMap<String, Any>()
        map["invite_code"] = inviteCode
        ApiServerResponse.getInstence().confirmWrite(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                dismissLoading(null)
                showToast(this@OrderDetailsActivity, "核销订单成功")
                finish()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@OrderDetailsActivity, response.msg)
                dismissLoading(null)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        })
    }


    override fun onResume() {
        super.onResume()
        // The flag is cleared before start() so a set flag triggers only one reload.
        if (isResume) {
            isResume = false
            start()
        }
    }


}
