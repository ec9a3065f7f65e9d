/*
 * A filter drawer panel that loads categories into a single-select tag list and, on confirm, posts
 * a GoodsSortEvent with the chosen category id and a price range. setDrawerLayout must run before
 * use: it stores the parent category id and the drawer, starts the category request and attaches a
 * drawer toggle. The category response fills countryList, and setCountryTag then builds the tag
 * adapter over it. Tag clicks set chooseId, reset clears the selection and both price inputs, and
 * confirm and onDestroy both dereference the drawer with !!.
 */
package com.prirerex.pajs.ui.fragment.shop

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout

import com.blankj.utilcode.util.StringUtils
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseFragment
import com.prirerex.pajs.bean.CategoryListEntity
import com.prirerex.pajs.event.GoodsSortEvent
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import com.hwangjr.rxbus.RxBus
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.ArrayList

class ShopListSlideFragment
    : BaseFragment(), View.OnClickListener {

    // Category id sent with the event; 0 means no category chosen.
    var chooseId = 0
    // Parent category for the request; it is added to the request only when above 0.
    private var firstCateId = 0
    private var priceMin = ""
    private var priceMax = ""
    // Backs the tag adapter and is replaced on each successful load.
    var countryList = arrayListOf<CategoryListEntity.ListBean>()

    private var drawerLayout: DrawerLayout? = null
    private var toggle: ActionBarDrawerToggle? = null

    override fun lazyLoad() {
    }

    override fun initView() {
        requireView().findViewById<QMUIRoundButton>(R.id.filter_reset).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.filter_sure).setOnClickListener(this)
    }

    private fun getCategoryList() {
        val map = hashMapOf<String, Any>()
        // Example: firstCateId 0 sends an empty map, while 5 sends id=5.
        if (firstCateId > 0) map["id"] = firstCateId

        ApiServerResponse.getInstence().getCategoryList(map, object :
                RetrofitObserver<BaseResponse<CategoryListEntity>>(this) {
            override fun onSuccess(response: BaseResponse<CategoryListEntity>) {
                countryList.clear()
                // The !! throws if the response carries no list.
                countryList = response.data.list!! as ArrayList<CategoryListEntity.ListBean>
                // Must run after the reassignment above, because the adapter captures the list it
                // is built with.
                setCountryTag()
            }

            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }

            override fun onServiceError(response: BaseResponse<CategoryListEntity>) {

            }
        })
    }

    private fun setCountryTag() {
        val layout = requireView().findViewById<TagFlowLayout>(R.id.flow_country)

        layout.adapter = object : TagAdapter<CategoryListEntity.ListBean>(countryList) {
            override fun getView(parent: FlowLayout?, position: Int, t: CategoryListEntity.ListBean?): View {
                val tv = LayoutInflater.from(layout.context).inflate(R.layout.item_tag_border_2, parent, false) as TextView
                tv.text = t!!.name
                return tv
            }
        }
        // selectedList already reflects the toggle, so tapping an unselected tag at position 2
        // sets chooseId to countryList[2].id, and tapping it again empties the selection and sets
        // 0.
        layout.setOnTagClickListener { view, position, parent ->
            chooseId = if (layout.selectedList.size > 0) {
                countryList[position].id
            } else {
                0
            }

            dismissLoading(null)
            true
        }
        // Limits the layout to one selected tag, so the listener only ever reads a single choice.
        layout.maxSelectCount = 1
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.filter_reset -> {
                val layout = requireView().findViewById<TagFlowLayout>(R.id.flow_country)
                // Clearing selectedList alone does not redraw the tags; notifyDataChanged makes
                // the cleared selection visible, once the tags have loaded.
                layout.selectedList.clear()
                layout.adapter?.notifyDataChanged()
                chooseId = 0
                requireView().findViewById<EditText>(R.id.price_min).setText("")
                requireView().findViewById<EditText>(R.id.price_max).setText("")
            }
            R.id.filter_sure -> {
                priceMin = requireView().findViewById<EditText>(R.id.price_min).text.toString()
                priceMax = requireView().findViewById<EditText>(R.id.price_max).text.toString()

                // Both fields empty or both filled passes; whitespace counts as empty, but the raw
                // untrimmed text is what gets posted. Example: min "10" with max "" shows a toast
                // and leaves the drawer open.
                if ((StringUtils.isTrimEmpty(priceMin) && StringUtils.isTrimEmpty(priceMax)) || (!StringUtils.isTrimEmpty(priceMin) && !StringUtils.isTrimEmpty(priceMax))) {
                    RxBus.get().post(GoodsSortEvent(chooseId, priceMin, priceMax))
                    // Relies on setDrawerLayout having stored the drawer.
                    drawerLayout!!.closeDrawers()
                } else {
                    showToast("完善积分区间")
                }
            }
        }
    }

    // The context is cast to Activity, so passing any other Context throws.
    fun setDrawerLayout(first_cate_id: Int, drawer_layout: DrawerLayout, context: Context) {
        this.firstCateId = first_cate_id
        this.drawerLayout = drawer_layout

        getCategoryList()

        toggle = object : ActionBarDrawerToggle(context as Activity, drawer_layout, R.string.app_name, R.string.app_name) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }
        }
        // The toggle stays registered until onDestroy removes it.
        drawer_layout.setDrawerListener(toggle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both !! assume setDrawerLayout was called before the fragment is destroyed.
        drawerLayout!!.removeDrawerListener(toggle!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_goods_details
    }
}
