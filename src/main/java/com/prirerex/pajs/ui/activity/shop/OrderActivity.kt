/*
 * Runs a checkout screen: it reads sku ids, a quantity and a purchase type from the launching
 * intent, asks the server for an order preview, then shows the items, the total and a default
 * delivery address. A radio group switches between home delivery and self pickup, and each mode
 * keeps its own address id. Those ids come from the preview or from the result of an address list
 * screen opened for a request code. Submitting sends the active mode with its matching address id,
 * and on success opens the order list and closes. The views and listeners wired in initView are
 * used later by the request callbacks, onActivityResult and the mode switch.
 */
package com.prirerex.pajs.ui.activity.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirerex.pajs.Constants
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.OrderPreviewEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.activity.mine.AddressListActivity
import com.prirerex.pajs.ui.activity.mine.MyOrderActivity
import com.prirerex.pajs.ui.activity.mine.PickAddressListActivity
import com.prirerex.pajs.ui.adapter.shop.OrderPreviewAdapter
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // Both orderPreview and addOrder force-unwrap this, so a launch without a "sku_ids" extra
    // throws as soon as a request is built.
    private var skuIds: String? = null
    /**用户选择的数量(立即购买时才有效)**/
    private var userBuyNum: Int = 0
    /**购买类型   1:立即购买**/
    private var buysType: Int = 0
    // Selects which address id is active: 1 reads addressId and 2 reads pickAddressId, both in the
    // submit check and in addOrder.
    private var pickType = 1 //配送方式 1配送上门2自取
    // Zero means nothing chosen yet, and the submit button refuses to order while the active
    // mode's id is not above zero.
    private var addressId = 0 //地址id
    private var pickAddressId = 0
    private var orderInfo = OrderPreviewEntity()
    private var baseList = arrayListOf<OrderPreviewEntity.ListBean>()
    // The adapter wraps baseList and is refilled through setList once the preview arrives.
    private val mAdapter by lazy {
        OrderPreviewAdapter(baseList)
    }

    override fun layoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        // With no extras, buysType stays 0, so no quantity is sent, and skuIds stays null.
        val bundle = intent.extras
        if (bundle != null) {
            skuIds = bundle.getString("sku_ids")
            userBuyNum = bundle.getInt("userBuyNum")
            buysType = bundle.getInt("buys_type")
        }
        mTopBar.setTitle("结算")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mLayoutStatusView = multipleStatusView

        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = mAdapter
        radioGroup.setOnCheckedChangeListener(this)
        add_address.setOnClickListener(this)
        address_lay.setOnClickListener(this)
        pick_address_lay.setOnClickListener(this)
        btn.setOnClickListener(this)
    }

    override fun initData() {
        orderPreview()
    }

    private fun orderPreview() {
        showLoading()
        val map: HashMap<String, Any> = hashMapOf()
        map.put("sku_ids", skuIds!!)
        map.put("buys_type", buysType)
        // The chosen quantity is only sent for buy-now (type 1). Other types send just the sku ids
        // and the type.
        if (1 == buysType) {
            map.put("userBuyNum", userBuyNum)
        }
        ApiServerResponse.getInstence().orderPreview(map, object : RetrofitObserver<BaseResponse<OrderPreviewEntity>>(this) {
            override fun onSuccess(response: BaseResponse<OrderPreviewEntity>) {
                dismissLoading(null)
                orderInfo = response.data
                //默认配送到上门
                if (orderInfo.addressInfo != null) {
                    // An id above zero becomes the default home-delivery address. A null address
                    // or an id of 0 shows the add-address prompt instead.
                    if (orderInfo.addressInfo!!.id > 0) {
                        addressId = orderInfo.addressInfo!!.id
                        address_lay.visibility = View.VISIBLE
                        name.text = orderInfo.addressInfo!!.name
                        phone.text = orderInfo.addressInfo!!.phone
                        // Province, city and street are joined with no separator.
                        address.text = orderInfo.addressInfo!!.province + orderInfo.addressInfo!!.city + orderInfo.addressInfo!!.address
                    } else {
                        add_address_lay.visibility = View.VISIBLE
                    }
                } else {
                    add_address_lay.visibility = View.VISIBLE
                }
                // The total is shown with a points unit appended.
                all_price.text = orderInfo.all_price.toString() + "积分"
                mAdapter.setList(orderInfo.list)
            }

            override fun onServiceError(response: BaseResponse<OrderPreviewEntity>) {
                dismissLoading(null)
                showToast(response.msg)
                // A service error closes the screen, since there is no preview to show. A network
                // error leaves it open.
                finish()
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        }
        )
    }

    @SingleClick
    override fun onClick(v: View) {
        val bundle = Bundle()
        when (v.id) {
            R.id.add_address -> {
                // Sends 1 when adding from the empty prompt and 2 when replacing an address
                // already shown.
                bundle.putInt("chooseAddress", 1)
                // The list that opens follows the current mode. Its request code then decides
                // which address slot onActivityResult fills.
                if (1 == pickType) {
                    startActivityForResult(Intent(baseContext, AddressListActivity::class.java).putExtras(bundle), Constants.RESULT_CODE_1)
                } else if (2 == pickType) {
                    startActivityForResult(Intent(baseContext, PickAddressListActivity::class.java).putExtras(bundle), Constants.RESULT_CODE_2)
                }
            }
            R.id.address_lay -> {
                bundle.putInt("chooseAddress", 2)
                startActivityForResult(Intent(baseContext, AddressListActivity::class.java).putExtras(bundle), Constants.RESULT_CODE_1)
            }
            R.id.pick_address_lay -> {
                bundle.putInt("chooseAddress", 2)
                startActivityForResult(Intent(baseContext, PickAddressListActivity::class.java).putExtras(bundle), Constants.RESULT_CODE_2)
            }
            R.id.btn -> {
                // For example, with pickType 2, pickAddressId 0 and addressId 5, only the toast
                // appears: the home address does not count for pickup.
                if ((1 == pickType && addressId > 0) || (2 == pickType && pickAddressId > 0)) {
                    addOrder()
                } else {
                    showToast("添加地址")
                }
            }
        }
    }

    private fun addOrder() {
        showLoading()
        val map: HashMap<String, Any> = hashMapOf()
        map.put("sku_ids", skuIds!!)
        map.put("address_type", pickType)
        map.put("buys_type", buysType)
        if (1 == buysType) {
            map.put("userBuyNum", userBuyNum)
        }
        // address_type tells the server which kind of id address_id carries.
        map.put("address_id", if (1 == pickType) addressId else pickAddressId)
        ApiServerResponse.getInstence().addOrder(map, object : RetrofitObserver<BaseResponse<Any>>(this) {
            override fun onSuccess(response: BaseResponse<Any>) {
                dismissLoading(null)
                // Finishing after opening the order list keeps Back from returning to a checkout
                // that has already been submitted.
                startActivity(Intent(baseContext, MyOrderActivity::class.java))
                finish()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                dismissLoading(null)
                showToast(response.msg)
            }

            override fun onNetError(e: Throwable) {
                dismissLoading(null)
                ExceptionHandle.handleException(e)
            }
        }
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked; any returned data intent updates the slot. A missing
        // "aid" stores 0, which then fails the submit check.
        if (data != null) {
            if (requestCode == Constants.RESULT_CODE_1) {
                addressId = data.getIntExtra("aid", 0)
                name.text = data.getStringExtra("name")
                phone.text = data.getStringExtra("phone")
                address.text = data.getStringExtra("address")
                // Hiding the other mode's card leaves its id in place, so switching modes later
                // shows that card again.
                add_address_lay.visibility = View.GONE
                address_lay.visibility = View.VISIBLE
                pick_address_lay.visibility = View.GONE
            }
            if (requestCode == Constants.RESULT_CODE_2) {
                // A pickup choice fills only the pickup fields and id, leaving the delivery
                // address untouched.
                pickAddressId = data.getIntExtra("aid", 0)
                pick_name.text = data.getStringExtra("name")
                pick_phone.text = data.getStringExtra("phone")
                pick_address.text = data.getStringExtra("address")
                add_address_lay.visibility = View.GONE
                address_lay.visibility = View.GONE
                pick_address_lay.visibility = View.VISIBLE
            }
        }
    }

    // Switching relabels the shared add prompt for the new mode. The stored card is shown only
    // when that mode's id is above zero; otherwise the prompt is shown.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.send_door -> {
                pickType = 1
                add_address.text = "请添加收货地址"
                if (addressId > 0) {
                    add_address_lay.visibility = View.GONE
                    address_lay.visibility = View.VISIBLE
                    pick_address_lay.visibility = View.GONE
                } else {
                    add_address_lay.visibility = View.VISIBLE
                    address_lay.visibility = View.GONE
                    pick_address_lay.visibility = View.GONE
                }
            }
            R.id.pick_self -> {
                pickType = 2
                add_address.text = "选择自取点"
                if (pickAddressId > 0) {
                    add_address_lay.visibility = View.GONE
                    address_lay.visibility = View.GONE
                    pick_address_lay.visibility = View.VISIBLE
                } else {
                    add_address_lay.visibility = View.VISIBLE
                    address_lay.visibility = View.GONE
                    pick_address_lay.visibility = View.GONE
                }
            }
        }
    }


    // Reissues the preview request through initData, so the address defaults and the item list are
    // rebuilt from the server response.
    override fun start() {
        initData()
    }

}
