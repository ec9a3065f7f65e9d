/*
 * Shows one paged list of orders, filtered by the status given to setInstance, and lets the user
 * act on each row. The list loads from lazyLoad, pull-to-refresh, load-more, onResume after a tap,
 * or becoming visible again. Each path sets CURRENT_PAGE and calls loadData, which replaces or
 * appends rows in baseList, the list the adapter wraps. Row buttons open order details or a
 * tracking page, or confirm in a dialog before calling payOrder, cancelOrder or completeOrder.
 * Each of those three calls reLoad on success, so the list restarts at page one.
 */
package com.prirerex.pajs.ui.fragment.mine

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseFragment
import com.prirerex.pajs.bean.OrderListEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.mine.MyOrderDetailsActivity
import com.prirerex.pajs.ui.adapter.mine.OrderAdapter
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlinx.android.synthetic.main.common_list.*

class OrderFragment : BaseFragment() {

    // Status filter sent as the "status" parameter; zero or below sends no filter. Only
    // setInstance assigns it.
    private var type = 0
    private var orderType = 0
    // Set by any row or row-button tap so the next onResume reloads the list; onResume clears it
    // so a plain resume does not reload.
    private var isResume = false
    override fun lazyLoad() {
        reLoad()
    }

    // Restarts from the first page, so loadData clears baseList before adding the fetched rows.
    private fun reLoad() {
        CURRENT_PAGE = 1
        loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_list
    }

    override fun initView() {
        mLayoutStatusView = multipleStatusView
        refreshLayout.setOnRefreshListener {
            CURRENT_PAGE = 1
            loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page is advanced before fetching, so the result is appended to the rows already
            // in baseList.
            CURRENT_PAGE++
            loadData()
        }
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = mAdapter
        // This is the first access of mAdapter, which builds it over baseList.
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            isResume = true
            val item = adapter.getItem(position) as OrderListEntity.DataBean
            val bundle = Bundle()
            bundle.putInt("order_id", item.id)
            startActivity(Intent(context, MyOrderDetailsActivity::class.java).putExtras(bundle))
        }
        //子布局的点击监听
        mAdapter!!.addChildClickViewIds(R.id.btn0, R.id.btn1, R.id.btn3)
        // Dispatches on which of btn0, btn1 or btn3 was tapped and, for btn0 and btn1, on
        // item.status. Statuses other than 1 and 3 do nothing, and so does btn1 at status 3 when
        // address_type is neither 1 nor 2.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            isResume = true
            val item = adapter.getItem(position) as OrderListEntity.DataBean
            val bundle = Bundle()
            bundle.putInt("order_id", item.id)
            when (view.id) {
                R.id.btn3 -> {
                    startActivity(Intent(context, MyOrderDetailsActivity::class.java).putExtras(bundle))
                }
                R.id.btn0 -> {
                    when (item.status) {
                        1 -> {/*待付款*/
                            showOrderCancelDialog(item)
                        }
                        3 -> {/*待收货*/
                            // H5UrlActivity gets a title, type -1 and a tracking-page URL with
                            // item.logistic_num inserted as is.
                            bundle.putString("title", "查看物流")
                            bundle.putInt("type", -1)
                            bundle.putString("url", "https://m.kuaidi100.com/result.jsp?nu=${item.logistic_num}")
                            startActivity(Intent(context, H5UrlActivity::class.java).putExtras(bundle))
                        }
                    }
                }
                R.id.btn1 -> {
                    when (item.status) {
                        1 -> {/*待付款*/
                            showOrderGoPayDialog(item)
                        }
                        3 -> {/*待收货*/
                            // Address type 1 confirms receipt from the list; address type 2 opens
                            // the details screen with the same order_id bundle.
                            if (1 == item.address_type) {
                                showOrderConfirmReceiptDialog(item)
                            } else if (2 == item.address_type) {
                                startActivity(Intent(context, MyOrderDetailsActivity::class.java).putExtras(bundle))
                            }

                        }
                    }
                }
            }
        }
    }

    // In each of the three dialogs, the first action only closes the dialog. The second action
    // dismisses the dialog and then sends the request.
    private fun showOrderGoPayDialog(item: OrderListEntity.DataBean) {
        QMUIDialog.MessageDialogBuilder(context)
            .setTitle("确认付款")
            .addAction("否") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "是", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                // order_sn is asserted non-null here, so a row without it throws.
                payOrder(item.order_sn!!)
            }
            .create(R.style.QMUI_Dialog).show()
    }


    private fun showOrderCancelDialog(item: OrderListEntity.DataBean) {
        QMUIDialog.MessageDialogBuilder(context)
            .setTitle("是否确认取消订单？")
            .addAction("否") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "是", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                cancelOrder(item.id)
            }
            .create(R.style.QMUI_Dialog).show()
    }

    private fun showOrderConfirmReceiptDialog(item: OrderListEntity.DataBean) {
        QMUIDialog.MessageDialogBuilder(context)
            .setTitle("确定收货")
            .addAction("否") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "是", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                completeOrder(item.id)
            }
            .create(R.style.QMUI_Dialog).show()
    }

    // Shared with the adapter: loadData mutates this list and hands it back through setList.
    private var baseList = arrayListOf<OrderListEntity.DataBean>()
    // Built lazily on first use. It is null if the fragment has no activity at that moment, and
    // every ?.-guarded use then does nothing.
    private val mAdapter: OrderAdapter? by lazy {
        if (activity != null) {
            OrderAdapter(baseList)
        } else {
            null
        }
    }


    // Fetches the page held in CURRENT_PAGE. For example, type 2 on page 3 sends {status=2,
    // page=3}.
    private fun loadData() {
        showLoading(context!!)
        val map: MutableMap<String, Any> = mutableMapOf()

        if (type > 0)
            map["status"] = type
        map["page"] = CURRENT_PAGE
        ApiServerResponse.getInstence()
            .getOrderList(map, object : RetrofitObserver<BaseResponse<OrderListEntity>>(this) {
                override fun onSuccess(response: BaseResponse<OrderListEntity>) {
                    dismissLoading(refreshLayout)
                    mAdapter?.run {
                        // An empty result on page 1 shows the empty view; on later pages it takes
                        // the else branch and appends nothing.
                        if (response.data.data.isNullOrEmpty() && CURRENT_PAGE <= 1) {
                            multipleStatusView?.showEmpty()
                        } else {
                            multipleStatusView?.showContent()

                            // With last_page 3, pages 1 and 2 re-enable load-more and page 3 marks
                            // no more data.
                            if (CURRENT_PAGE >= response.data.last_page) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.setNoMoreData(false)
                            }
                            // Page 1 replaces the rows; any other page appends to them.
                            if (CURRENT_PAGE == 1)
                                baseList.clear()
                            baseList.addAll(response.data.data!!)

                            setList(baseList)
                        }
                    }
                }

                // A service error toasts the server message and shows the error view, whichever
                // page was requested.
                override fun onServiceError(response: BaseResponse<OrderListEntity>) {
                    showToast(this@OrderFragment, response.msg)
                    dismissLoading(refreshLayout)
                    multipleStatusView?.showError()
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(refreshLayout)
                    ExceptionHandle.handleException(e)
                    multipleStatusView?.showError()
                }
            })
    }

    // payOrder and cancelOrder share one pattern: they show loading, dismiss it with null on every
    // outcome, and reLoad only on success.
    private fun payOrder(orderSn: String) {
        showLoading(context!!)
        val map: MutableMap<String, Any> = mutableMapOf()
        map["order_sn"] = orderSn
        ApiServerResponse.getInstence()
            .payOrder(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    dismissLoading(null)
                    reLoad()
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    showToast(this@OrderFragment, response.msg)
                    dismissLoading(null)
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)
                }
            })
    }

    // Sends order_id rather than the order_sn that payOrder uses.
    private fun cancelOrder(orderId: Int) {
        showLoading(context!!)
        val map: MutableMap<String, Any> = mutableMapOf()
        map["order_id"] = orderId
        ApiServerResponse.getInstence()
            .cancelOrder(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    dismissLoading(null)
                    reLoad()
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    showToast(this@OrderFragment, response.msg)
                    dismissLoading(null)
                }

                override fun onNetError(e: Throwable) {
                    dismissLoading(null)
                    ExceptionHandle.handleException(e)
                }
            })
    }

    // Unlike payOrder and cancelOrder, this shows and dismisses no loading indicator.
    private fun completeOrder(orderId: Int) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["order_id"] = orderId
        ApiServerResponse.getInstence()
            .completeOrder(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
                override fun onSuccess(response: BaseResponse<Any>) {
                    reLoad()
                }

                override fun onServiceError(response: BaseResponse<Any>) {
                    showToast(this@OrderFragment, response.msg)
                }

                override fun onNetError(e: Throwable) {
                    ExceptionHandle.handleException(e)
                }
            })
    }

    // Reloads once after a tap-triggered screen change; the flag is reset first so a later resume
    // does not repeat it.
    override fun onResume() {
        super.onResume()
        if (isResume) {
            isResume = false
            reLoad()
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Refreshes when the fragment becomes visible, but only once the base-class flags
        // hasLoadData and isViewPrepare are both true. Until then the first display is left to
        // lazyLoad.
        if (isVisibleToUser && hasLoadData && isViewPrepare) {
            Log.d("OrderFragment", "isVisibleToUser" + type)
            reLoad()

        }
    }

    companion object {
        /**
         * Creates a fragment with an empty arguments bundle and sets type directly on the
         * instance.
         */
        fun setInstance(type: Int): OrderFragment {
            val fragment = OrderFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.type = type
            return fragment
        }
    }
}
