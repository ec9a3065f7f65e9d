/*
 * Shows a form that creates a new address or edits an existing one, depending on whether an
 * address_id extra was passed. initView decides the mode. In edit mode it reveals the delete row
 * and calls getAddressInfo, which fills the form and the sel* fields. The region picker popup also
 * writes the sel* fields and city_tv. Saving runs checkInfo, then builds one params map and sends
 * it through addAddress or editAddress. Deleting goes through a confirm dialog first. A successful
 * add, edit or delete closes the activity, and a server error shows the returned msg as a toast.
 */
package com.prirerex.pajs.ui.activity.mine

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.blankj.utilcode.util.StringUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.AddressInfoEntity
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.widget.PickerAddressView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.activity_my_address_details.*

/**
 * 地址管理
 */

class AddressDetailsActivity : BaseActivity(), View.OnClickListener {

    // Zero means a new address. Any other value is the id of the record being edited, and it is
    // sent as "id" by the load, edit and delete requests.
    private var addressId: Int = 0

    override fun layoutId() = R.layout.activity_my_address_details

    override fun initView() {
        mTopBar.setTitle("新增地址")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        mLayoutStatusView = multipleStatusView
        // A missing bundle or a missing extra leaves addressId at 0, so the screen opens in add
        // mode.
        var bundle = intent.extras
        if (bundle != null) {
            addressId = bundle.getInt("address_id", 0)
        }
        // The delete row starts hidden in the layout. It is shown, and the record is fetched, only
        // in edit mode.
        if (addressId != 0) {
            findViewById<LinearLayout>(R.id.del_address).visibility = View.VISIBLE
            getAddressInfo()
        }
       var rightButton =  mTopBar.addRightTextButton("保存", R.id.right)
        rightButton.setOnClickListener {
            // The region values sent are the sel* fields, not the city_tv text. They therefore
            // come from the last load or the last picker confirmation.
            if (checkInfo()) {
                val params = HashMap<String, Any>()
                params["name"] = name.text.toString()
                params["phone"] = phone.text.toString()
                params["province"] = selProvince
                params["city"] = selCity
                params["area"] = selArea
                params["address"] = address.text.toString()
                // The toggle state is sent as a number: switched on gives 1, switched off gives 0.
                params["is_default"] = if (isPushOn) 1 else 0
                params["province_id"] = selProvinceId
                params["city_id"] = selCityId
                params["area_id"] = selAreaId
                // The same map is used in both branches. editAddress adds the "id" key before
                // sending.
                if (addressId == 0) {
                    addAddress(params)
                } else {
                    editAddress(params)
                }
            }
        }
        findViewById<LinearLayout>(R.id.city_lay).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_default_switch).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.del_address).setOnClickListener(this)
    }

    // The sel* fields hold the province, city and area, filled either from the
    // loaded address or from the picker, and sent as province, city and area on save.
    private var selProvinceId: Int = 0
    private var selCityId: Int = 0
    private var selAreaId: Int = 0
    private var selProvince: String = ""
    private var selCity: String = ""
    private var selArea: String = ""

    // Fields are checked in a fixed order: name, phone, region text, detailed address. The first
    // one that is empty or whitespace-only shows its toast and stops the check, so at most one
    // message appears per tap. city_tv is set only by getAddressInfo or the picker, so a non-blank
    // value means the sel* fields were filled as well.
    private fun checkInfo(): Boolean {
        if (StringUtils.isTrimEmpty(name.text.toString())) {
            showToast(this, getString(R.string.address_people_edit))
            return false
        }
        if (StringUtils.isTrimEmpty(phone.text.toString())) {
            showToast(this, getString(R.string.address_phone_edit))
            return false
        }
        if (StringUtils.isTrimEmpty(city_tv.text.toString())) {
            showToast(this, getString(R.string.address_country_edit))
            return false
        }
        if (StringUtils.isTrimEmpty(address.text.toString())) {
            showToast(this, getString(R.string.address_des_edit))
            return false
        }
        return true
    }

    override fun initData() {

    }

    // Edit-mode loading already happens in initView, and initData has no body, so this hook does
    // no work.
    override fun start() {
        initData()
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.city_lay -> getCountryList()
            // Each tap flips isPushOn and swaps the icon together, which keeps the image in step
            // with the is_default value that save sends.
            R.id.iv_default_switch -> {
                if (isPushOn) {
                    isPushOn = false
                    iv_default_switch.setImageResource(R.mipmap.ic_unselected_swith)
                } else {
                    isPushOn = true
                    iv_default_switch.setImageResource(R.mipmap.ic_selected_swith)
                }
            }
            R.id.del_address -> {
                deleteAddressDialog()
            }
        }
    }

    // Starts false, so a new address is sent with is_default 0 unless the user turns the switch
    // on.
    private var isPushOn: Boolean = false

    // On success the screen closes. On a server error it stays open with the form intact, so the
    // user can correct and save again. Network failures are handed to ExceptionHandle.
    private fun addAddress(params: HashMap<String, Any>) {
        ApiServerResponse.getInstence().addAddress(params, object : RetrofitObserver<BaseResponse<Any>>(this) {

            override fun onSuccess(response: BaseResponse<Any>) {
                showToast(this@AddressDetailsActivity, "保存成功")
                finish()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@AddressDetailsActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }

        })
    }

    // Holds the most recently loaded record. Each successful getAddressInfo response replaces it.
    private var item = AddressInfoEntity()
    private fun getAddressInfo() {
        val params = HashMap<String, Any>()
        params["id"] = addressId
        ApiServerResponse.getInstence().getAddressInfo(params, object : RetrofitObserver<BaseResponse<AddressInfoEntity>>(this) {

            // Copies the loaded record into both the visible fields and the sel* fields, so saving
            // without touching the picker resends the same region. city_tv joins the three names
            // with single spaces, for example province "A", city "B", area "C" gives "A B C".
            override fun onSuccess(response: BaseResponse<AddressInfoEntity>) {
                item = response.data
                name.setText(item.name)
                phone.setText(item.phone)
                selProvinceId = item.province_id
                selProvince = item.province!!
                selCityId = item.city_id
                selCity = item.city!!
                selAreaId = item.area_id
                selArea = item.area!!
                city_tv.text = "$selProvince $selCity $selArea"
                address.setText(item.address)
                // Only exactly 1 turns the switch on. Any other value, such as 0 or 2, leaves it
                // off.
                if (1 == item.is_default) {
                    isPushOn = true
                    iv_default_switch.setImageResource(R.mipmap.ic_selected_swith)
                } else {
                    isPushOn = false
                    iv_default_switch.setImageResource(R.mipmap.ic_unselected_swith)
                }
            }

            override fun onServiceError(response: BaseResponse<AddressInfoEntity>) {
                showToast(this@AddressDetailsActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }

        })
    }

    private var provinceId: String = ""
    private var cityId: String = ""
    private var countyId: String = ""
    // Apart from the added "id" key, the request map matches the one addAddress sends. Success and
    // error handling are the same.
    private fun editAddress(params: HashMap<String, Any>) {
        params["id"] = addressId
        ApiServerResponse.getInstence().editAddress(params, object : RetrofitObserver<BaseResponse<Any>>(this) {

            override fun onSuccess(response: BaseResponse<Any>) {
                showToast(this@AddressDetailsActivity, "保存成功")
                finish()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@AddressDetailsActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }

        })
    }

    // "否" only dismisses the dialog. "是", styled as the negative action, dismisses it and then
    // sends the delete request.
    private fun deleteAddressDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle("确定是否删除")
                .addAction("否") { dialog, index -> dialog.dismiss() }
                .addAction(0, "是", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    dialog.dismiss()
                    deleteAddress()
                }
                .create(R.style.QMUI_Dialog).show()
    }

    // This is reached only from the delete row, which is made visible only when addressId is
    // non-zero. So the id sent here is always an existing record's.
    private fun deleteAddress() {
        val params = HashMap<String, Any>()
        params["id"] = addressId
        ApiServerResponse.getInstence().delAddress(params, object : RetrofitObserver<BaseResponse<Any>>(this) {

            override fun onSuccess(response: BaseResponse<Any>) {
                showToast(this@AddressDetailsActivity, "删除成功")
                finish()
            }

            override fun onServiceError(response: BaseResponse<Any>) {
                showToast(this@AddressDetailsActivity, response.msg)
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }

        })
    }


    // Builds a new full-screen popup each time the region row is tapped, and shows it from
    // city_lay with Gravity.END.
    private fun getCountryList() {
        val mPopWindow = PopupWindow(this)
        val addressView = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false)
        val mLayFirst = addressView.findViewById<RelativeLayout>(R.id.first_lay)
        val apvAddress = addressView.findViewById<PickerAddressView>(R.id.apvAddress)
        apvAddress.setOnAddressPickerSure(object : PickerAddressView.OnAddressPickerSureListener {
            // All six sel* fields and city_tv are overwritten together, which keeps names and
            // codes from the same pick paired.
            override fun onSureClick(province: String?, city: String?, district: String?, provinceCode: Int, cityCode: Int, districtCode: Int) {
                selProvince = province!!
                selProvinceId = provinceCode
                selCity = city!!
                selCityId = cityCode
                selArea = district!!
                selAreaId = districtCode
                city_tv.text = "$province $city $district"
                mPopWindow.dismiss()
            }

            // Cancelling only closes the popup, so the previous selection and city_tv stay
            // unchanged.
            override fun onCancelClick() {
                mPopWindow.dismiss()
            }
        })
        mPopWindow.contentView = addressView
        mPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow.showAtLocation(city_lay, Gravity.END, 0, 0)
    }
}
