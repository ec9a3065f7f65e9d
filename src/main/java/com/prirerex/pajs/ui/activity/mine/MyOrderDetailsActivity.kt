/*
 * Displays one order fetched from the server by the id passed in the launching intent, and lets
 * the user pay, cancel, confirm receipt, open the pick-up code screen or copy the tracking number.
 * initView reads the id and wires the click targets; start calls initData, which requests the
 * order and fills the views according to its status and address_type. The fetched orderInfo is the
 * state that onClick and the three confirmation dialogs read, so their actions depend on the last
 * successful load. A successful pay, cancel or confirm call runs start again to refresh the
 * screen, and returning from the pick-up code screen triggers one reload through the isResume flag
 * in onResume.
 */
package com.prirerex.pajs.ui.activity.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.zj.singclick.SingleClick

/**
 *  订单详情
 */
class MyOrderDetailsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Order id taken from the "order_id" extra; it stays 0 when there are no extras. It is sent by
     * initData and by cancelOrder.
     */
    private var orderId = 0
    /**
     * Set just before opening the pick-up code screen, so that onResume reloads the order once
     * when the user comes back.
     */
    private var isResume = false
    /**
     * Starts as an empty InfoBean so onClick reads default values, not null, if a button is tapped
     * before the first response. Each successful load replaces it as a whole.
     */
    private var orderInfo = OrderEntity.InfoBean()

    override fun initView() {
        val extras = intent.extras
        // Bundle.getInt returns 0 when the key is missing, so an intent without "order_id"
        // requests order 0.
        extras?.let { orderId = extras.getInt("order_id") }

        mTopBar.setTitle("订单详情")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.multipleStatusView)

        findViewById<TextView>(R.id.pick_code).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Both buttons share one handler, and what they do is decided in onClick from
        // orderInfo.status at click time, matching the labels set in initData.
        findViewById<QMUIRoundButton>(R.id.btn1).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.btn2).setOnClickListener(this)
        findViewById<TextView>(R.id.pick_code).setOnClickListener(this)
        findViewById<TextView>(R.id.express_num).setOnClickListener(this)

    }

    /**
     * The single reload entry point: the pay, cancel and complete callbacks and onResume all call
     * start instead of initData directly.
     */
    override fun start() {
        initData()
    }

    override fun initData() {

        // The loading indicator shown here is dismissed in every callback branch below.
        showLoading()
        val map: HashMap<String, Any> = HashMap()
        map["order_id"] = orderId
        ApiServerResponse.getInstence()
            .getOrderInfo(map, object : RetrofitObserver<BaseResponse<OrderEntity>>(this) {
                override fun onSuccess(response: BaseResponse<OrderEntity>) {
                    dismissLoading(null)
                    // The !! throws if the response carries no info object.
                    orderInfo = response.data.info!!
                    mLayoutStatusView?.showContent()
                    // Status 1 shows the bottom bar with pay and cancel, 2 and 3 show the pay
                    // time, 4 shows pay time and delivery data, 7 hides the bar. Any other value
                    // changes none of these views. Views a branch does not mention keep the
                    // visibility set by the layout or by an earlier load.
                    when (orderInfo.status) {
                        1 -> {
                            findViewById<TextView>(R.id.order_a_status).text = "待付款"
                            findViewById<RelativeLayout>(R.id.bottom_lay).visibility = View.VISIBLE
                            findViewById<QMUIRoundButton>(R.id.btn2).text = "取消订单"
                            findViewById<QMUIRoundButton>(R.id.btn1).text = "去付款"
                        }
                        2 -> {
                            findViewById<TextView>(R.id.order_a_status).text = "待发货"
                            findViewById<LinearLayout>(R.id.pay_time_lay).visibility = View.VISIBLE
                            // paytime is turned into a string and formatted by
                            // AppUtils.timeStamp2Date with a seconds-precision pattern; the same
                            // call is repeated for statuses 3 and 4.
                            findViewById<TextView>(R.id.pay_time).text = AppUtils.timeStamp2Date(
                                orderInfo.paytime.toString(),
                                "yyyy-MM-dd HH:mm:ss"
                            )
                            findViewById<RelativeLayout>(R.id.bottom_lay).visibility =
                                View.GONE
                        }
                        3 -> {
                            findViewById<TextView>(R.id.order_a_status).text = "待收货"
                            findViewById<LinearLayout>(R.id.pay_time_lay).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.pay_time).text = AppUtils.timeStamp2Date(
                                orderInfo.paytime.toString(),
                                "yyyy-MM-dd HH:mm:ss"
                            )
                            // address_type 1 is courier delivery: carrier and tracking rows
                            // appear, the pick-up code row hides, btn2 is removed and btn1 becomes
                            // confirm receipt, which onClick maps to the receipt dialog for status
                            // 3.
                            if (1 == orderInfo.address_type) {//快递
                                findViewById<LinearLayout>(R.id.order_co_lay).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.order_co).text =
                                    orderInfo.logistic_code
                                findViewById<LinearLayout>(R.id.express_num_lay).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.express_num).text =
                                    orderInfo.logistic_num
                                findViewById<LinearLayout>(R.id.pick_code_lay).visibility =
                                    View.GONE
                                findViewById<RelativeLayout>(R.id.bottom_lay).visibility =
                                    View.VISIBLE
                                findViewById<QMUIRoundButton>(R.id.btn2).visibility = View.GONE
                                findViewById<QMUIRoundButton>(R.id.btn1).text = "确认收货"
                            } else {//自提
                                findViewById<LinearLayout>(R.id.order_co_lay).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.express_num_lay).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.pick_code_lay).visibility =
                                    View.VISIBLE
                                findViewById<RelativeLayout>(R.id.bottom_lay).visibility =
                                    View.GONE
                            }
                        }
                        4 -> {
                            findViewById<TextView>(R.id.order_a_status).text = "已完成"
                            findViewById<RelativeLayout>(R.id.bottom_lay).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.pay_time_lay).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.pay_time).text = AppUtils.timeStamp2Date(
                                orderInfo.paytime.toString(),
                                "yyyy-MM-dd HH:mm:ss"
                            )
                            // These rows are shown for every completed order first; the
                            // address_type check below hides them again for pick-up orders.
                            findViewById<LinearLayout>(R.id.order_co_lay).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.order_co).text = orderInfo.logistic_code
                            findViewById<LinearLayout>(R.id.express_num_lay).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.express_num).text =
                                orderInfo.logistic_num
                            if (1 == orderInfo.address_type) {//快递
                                findViewById<LinearLayout>(R.id.order_co_lay).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.order_co).text =
                                    orderInfo.logistic_code
                                findViewById<LinearLayout>(R.id.express_num_lay).visibility =
                                    View.VISIBLE
                                findViewById<TextView>(R.id.express_num).text =
                                    orderInfo.logistic_num
                                findViewById<LinearLayout>(R.id.pick_code_lay).visibility =
                                    View.GONE
                            } else {//自提
                                findViewById<LinearLayout>(R.id.order_co_lay).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.express_num_lay).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.pick_code_lay).visibility =
                                    View.VISIBLE
                            }
                        }
                        // A cancelled order only gets its status text and a hidden bottom bar; no
                        // pay time or delivery rows are touched here.
                        7 -> {
                            findViewById<TextView>(R.id.order_a_status).text = "已取消"
                            findViewById<RelativeLayout>(R.id.bottom_lay).visibility = View.GONE
                        }
                    }

                    // Contact data comes from addressInfo for type 1 and from sincePointInfo for
                    // type 2; the !! throws if the matching object is absent, and other types
                    // leave these views unchanged.
                    when (orderInfo.address_type) {
                        1 -> {
                            findViewById<TextView>(R.id.per_name).text = orderInfo.addressInfo!!.name
                            findViewById<TextView>(R.id.per_phone).text =
                                orderInfo.addressInfo!!.phone
                            // The parts are joined with no separator, e.g. province "A", city "B",
                            // area "C", address "D" shows "ABCD".
                            findViewById<TextView>(R.id.address).text =
                                orderInfo.addressInfo!!.province + orderInfo.addressInfo!!.city + orderInfo.addressInfo!!.area + orderInfo.addressInfo!!.address
                        }
                        2 -> {
                            findViewById<TextView>(R.id.per_name).text =
                                orderInfo.sincePointInfo!!.name //自提
                            findViewById<TextView>(R.id.per_phone).text =
                                orderInfo.sincePointInfo!!.mobile  //自提
                            findViewById<TextView>(R.id.address).text =
                                orderInfo.sincePointInfo!!.city + orderInfo.sincePointInfo!!.address//自提
                        }
                    }

                    // Old item rows are cleared so a reload after pay, cancel or confirm does not
                    // show the goods twice.
                    if (findViewById<LinearLayout>(R.id.recycler).childCount > 0) {
                        findViewById<LinearLayout>(R.id.recycler).removeAllViews()
                    }
                    // The !! throws if order_goods is null; an empty list adds no rows.
                    for (i in 0 until orderInfo.order_goods!!.size) {
                        val info = orderInfo.order_goods!![i]
                        val inflate = LayoutInflater.from(baseContext)
                            .inflate(R.layout.item_order_second, null)
                        val icon = inflate.findViewById<ImageView>(R.id.icon)
                        val title = inflate.findViewById<TextView>(R.id.title)
                        val price = inflate.findViewById<TextView>(R.id.price)
                        val num = inflate.findViewById<TextView>(R.id.num)
                        GlideUtils.showImageView(
                            baseContext,
                            R.mipmap.ic_placeholder_1_1,
                            info.images,
                            icon
                        )
                        title.text = info.goods_name
                        // Prices are shown in points, e.g. goods_price "100" becomes "100积分".
                        price.text = info.goods_price + "积分"
                        // A quantity of 2 is shown as "x2".
                        num.text = "x" + info.goods_num
                        findViewById<LinearLayout>(R.id.recycler).addView(inflate)
                    }

                    // Both the order total and the paid amount carry the points suffix.
                    findViewById<TextView>(R.id.order_all_price).text =
                        orderInfo.order_price + "积分"
                    findViewById<TextView>(R.id.order_price).text =
                        orderInfo.money + "积分"
                    findViewById<TextView>(R.id.order_num).text = orderInfo.order_sn
                    findViewById<TextView>(R.id.order_time).text = AppUtils.timeStamp2Date(
                        orderInfo.createtime.toString(),
                        "yyyy-MM-dd HH:mm:ss"
                    )

                }

                // A server-side failure switches the page to its error state, through the stored
                // status view and through a direct lookup of the same view id.
                override fun onServiceError(response: BaseResponse<OrderEntity>) {
                    mLayoutStatusView?.showError()
                    dismissLoading(null)
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                }

                // A network failure shows the same error state and also hands the exception to
                // ExceptionHandle.
                override fun onNetError(e: Throwable) {
                    mLayoutStatusView?.showError()
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)
                    findViewById<MultipleStatusView>(R.id.multipleStatusView)?.showError()
                }

            })

    }


    @SingleClick
    override fun onClick(v: View) {
        // The bundle is only filled and used by the pick-up code branch.
        val bundle = Bundle()
        when (v.id) {
            R.id.btn1 -> {
                // btn1 pays when the status is 1 and confirms receipt when it is 3; for any other
                // status a tap does nothing.
                when (orderInfo.status) {
                    1 -> {
                        showOrderGoPayDialog()
                    }
                    3 -> {
                        showOrderConfirmReceiptDialog()
                    }
                }
            }
            R.id.btn2 -> {
                // btn2 only cancels while the order awaits payment.
                if (1 == orderInfo.status) {
                    showOrderCancelDialog()
                }
            }
            R.id.pick_code -> {
                // Marks that the next onResume should reload, so the order is refreshed after the
                // pick-up code screen closes.
                isResume = true
                bundle.putString("qr_code", orderInfo.qrcode)
                bundle.putString("invite_code", orderInfo.invite_code)
                startActivity(Intent(baseContext, PickCodeActivity::class.java).putExtras(bundle))
            }
            R.id.express_num -> {
                // Copies the tracking number to the clipboard as plain text under the label
                // "Label".
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("Label", orderInfo.logistic_num)
                clipboard.setPrimaryClip(clipData)

                val dialog =
                    QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                        .setTipWord("快递单号已复制").create()
                dialog.show()
                // The success tip is dismissed 1000 ms later through a runnable posted on the
                // tracking number view.
                findViewById<TextView>(R.id.express_num).postDelayed({
                    dialog.dismiss()
                }, 1000)
            }
        }


    }

    private fun showOrderGoPayDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("确认付款")
            .addAction(
                "否"
            ) { dialog, _ -> dialog.dismiss() }
            .addAction(
                0,
                "是",
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                dialog.dismiss()
                // Payment is keyed by order_sn; the !! throws if the loaded order has none.
                payOrder(orderInfo.order_sn!!)
            }
            .create(R.style.QMUI_Dialog).show()
    }

    private fun showOrderCancelDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("是否确认取消订单？")
            .addAction(
                "否"
            ) { dialog, _ -> dialog.dismiss() }
            .addAction(
                0,
                "是",
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                dialog.dismiss()
                // Cancelling uses orderId from the intent, not the id in orderInfo.
                cancelOrder(orderId)
            }
            .create(R.style.QMUI_Dialog).show()
    }

    private fun showOrderConfirmReceiptDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("确定收货")
            .addAction(
                "否"
            ) { dialog, _ -> dialog.dismiss() }
            .addAction(
                0,
                "是",
                QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog, _ ->
                dialog.dismiss()
                // Confirming receipt uses the id of the loaded order.
                completeOrder(orderInfo.id)
            }
            .create(R.style.QMUI_Dialog).show()
    }

    /**
     * Sends order_sn to the pay endpoint. Success reloads the whole screen through start; a server
     * error shows the server's message as a toast and a network error goes to ExceptionHandle, and
     * neither failure reloads.
     */
    private fun payOrder(order_sn: String) {
        showLoading()
        val map: HashMap<String, Any> = HashMap()
        map["order_sn"] = order_sn
        ApiServerResponse.getInstence().payOrder(map,
            object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    dismissLoading(null)
                    start()

                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    this@MyOrderDetailsActivity.showToast(response.msg)
                    dismissLoading(null)
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)

                }

            })
    }

    /**
     * Same flow as payOrder, but keyed by the order id and sent to the cancel endpoint.
     */
    private fun cancelOrder(order_id: Int) {
        showLoading()
        val map: HashMap<String, Any> = HashMap()
        map["order_id"] = order_id
        ApiServerResponse.getInstence().cancelOrder(map,
            object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    dismissLoading(null)
                    start()

                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    this@MyOrderDetailsActivity.showToast(response.msg)
                    dismissLoading(null)
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)

                }

            })
    }

    /**
     * Unlike payOrder and cancelOrder, this call shows no loading indicator; on success it reloads
     * through start, and failures are reported the same way.
     */
    private fun completeOrder(order_id: Int) {
        val map: HashMap<String, Any> = HashMap()
        map["order_id"] = order_id
        ApiServerResponse.getInstence().completeOrder(map,
            object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    start()

                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    this@MyOrderDetailsActivity.showToast(response.msg)
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)

                }

            })
    }

    /**
     * Layout inflated for this activity.
     */
    override fun layoutId(): Int {
        return R.layout.activity_my_order_details
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before reloading, so only the first resume after leaving for the
        // pick-up code screen refreshes the order.
        if (isResume) {
            isResume = false
            start()
        }

    }

}
