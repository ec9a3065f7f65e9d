package com.prirerex.pajs.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.bean.GoodsAttrEntity
import com.prirerex.pajs.bean.GoodsInfoEntity
import com.prirerex.pajs.event.GoodsAttrEvent
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.prirerex.pajs.ui.adapter.shop.ProductAttrAdapter
import com.prirerex.pajs.utils.glide.GlideUtils
import com.hwangjr.rxbus.RxBus
import kotlinx.android.synthetic.main.dialog_shop_pay.*

class ShopPayDialog(var type: Int, var goodsInfo: GoodsInfoEntity, var activity: Activity):
        Dialog(activity, R.style.dialog_d){

    // Written by the adapter callback, but not read anywhere inside this dialog.
    var canGo: Boolean = false

    private val mAdapter: ProductAttrAdapter by lazy {
        ProductAttrAdapter(goodsInfo.goods_attr)
    }
    // Upper bound for the + button; it starts at the product's stock and then follows the resolved
    // SKU.
    private var proMaxNum = 0
    private var skuId = 0
    private var proNum = 1
    // Not reassigned in this class, so every posted event carries 1.
    private var position = 1
    var attrSymbol = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shop_pay)
        initView()
    }

    // The window attributes are changed after super.show(), making the dialog a full-width,
    // content-height sheet at the bottom with a transparent background.
    override fun show() {
        super.show()
        var params: android.view.WindowManager.LayoutParams = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
    }

    @SuppressLint("SetTextI18n")
    private fun initView(){
        // Type 0 shows the reset/sure pair, which post fixed types 1 and 2; any other type shows
        // the single button, which posts the constructor's type.
        if(type == 0){
            linearLayout.visibility = View.VISIBLE
        }else{
            btn.visibility = View.VISIBLE
        }
        iv_close.setOnClickListener { view -> dismiss() }
        btn.setOnClickListener { view -> toDo(type) }
        filter_reset.setOnClickListener { view -> toDo(1) }
        filter_sure.setOnClickListener {view -> toDo(2) }
        // The count never drops below 1.
        jian.setOnClickListener { view ->
            if (proNum > 1) {
                proNum--
                num.text = "$proNum"
            }
        }
        // The count stops at proMaxNum. With a stock of 3 and a count of 3, the next tap only
        // shows the low-stock toast.
        jia.setOnClickListener { view ->
            if (proNum < proMaxNum) {
                proNum++
                num.text = "$proNum"
            } else {
                ToastUtils.showShort("库存不足")
            }
        }
        GlideUtils.showImageView(activity, R.mipmap.ic_placeholder_1_1, goodsInfo.thumbnail_image, image)
        title.text = goodsInfo.goods_price + "积分"
        price.text = "剩余库存" + goodsInfo.stock + "件"
        // Until a SKU is resolved, the cap is the whole product's stock.
        proMaxNum = goodsInfo.stock
        recycler.setHasFixedSize(true)
        recycler.isFocusable = false
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = mAdapter
        mAdapter.setOnAttrSymbolSure(object : ProductAttrAdapter.AttrSymbolListener{
            override fun onSureClick(canGo: Boolean, attrSymbol: String) {
                this@ShopPayDialog.attrSymbol = attrSymbol
                this@ShopPayDialog.canGo = canGo
                // An incomplete selection clears skuId, so the buttons fall back to the "choose
                // specs" toast.
                if(canGo){
                    getGoodsAttr()
                }else{
                    skuId = 0
                }
            }
        })
    }

    private fun toDo(type: Int) {
        if(skuId==0){
            showToast(activity, "请选择完规格")
        }else{
            // The event carries the action type, the SKU, the quantity, position and the attribute
            // path, in that order.
            RxBus.get().post(GoodsAttrEvent(type, skuId, proNum, position, attrSymbol)) //Post默认标签的事件
            dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getGoodsAttr() {
        val map = HashMap<String, Any>()
        map["goods_id"] = goodsInfo.id
        map["attr_symbol_path"] = attrSymbol
        // The earlier SKU goes, so a failed lookup leaves none for this path.
        skuId = 0
        ApiServerResponse.getInstence().getGoodsAttr(map, object : RetrofitObserver<BaseResponse<GoodsAttrEntity>>(activity as BaseActivity) {
            override fun onSuccess(response: BaseResponse<GoodsAttrEntity>) {
                val info = response.data.info!!
                skuId = info.id
                GlideUtils.showImageView(activity, R.mipmap.ic_placeholder_1_1, info.img, image)
                title.text = info.current_price+"积分"
                price.text = "剩余库存" + info.stock + "件"
                // The stock cap follows the chosen SKU, and a count picked under a larger stock
                // comes down to it (but not below 1).
                proMaxNum = info.stock
                proNum = minOf(proNum, maxOf(proMaxNum, 1))
                num.text = "$proNum"
            }
            override fun onServiceError(response: BaseResponse<GoodsAttrEntity>) {
                showToast(activity, response.msg)
            }
            // A network failure leaves skuId at zero, so the dialog still cannot post until a
            // later lookup succeeds.
            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }
        })
    }
}
