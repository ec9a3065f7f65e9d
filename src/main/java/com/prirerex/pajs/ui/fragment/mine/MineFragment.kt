/*
 * Shows the user's profile page. It fetches the user record from the server, fills in the avatar,
 * name, phone, points and collection count, and sends each tap to another screen. The fetched
 * record is kept in userInfo, so later taps can pass its score or read its customer-service
 * number. Data loads through lazyLoad, again whenever the fragment is unhidden, and on resume only
 * after a tap has set isResume, so coming back from a launched screen refreshes the figures.
 */
package com.prirerex.pajs.ui.fragment.mine

import android.os.Bundle
import android.content.Intent
import android.view.View

import com.prirerex.pajs.showToast
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseFragment
import com.prirerex.pajs.bean.UserEntity.UserinfoBean
import com.prirerex.pajs.net.ApiServerResponse
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.ui.activity.H5UrlActivity
import com.prirerex.pajs.ui.activity.mine.AboutUsActivity
import com.prirerex.pajs.ui.activity.mine.AddressListActivity
import com.prirerex.pajs.ui.activity.mine.MyCollectionActivity
import com.prirerex.pajs.ui.activity.mine.MyOrderActivity
import com.prirerex.pajs.ui.activity.mine.MyPointActivity
import com.prirerex.pajs.ui.activity.mine.MyStudyActActivity
import com.prirerex.pajs.ui.activity.mine.MyStudyWorldActivity
import com.prirerex.pajs.ui.activity.mine.UserInfoActivity
import com.prirerex.pajs.ui.dialog.CallPhoneDialog
import com.prirerex.pajs.utils.glide.GlideUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.zj.singclick.SingleClick
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment(), View.OnClickListener {
    // Starts as an empty record, so taps made before the first load still have an object to read.
    // Each successful load replaces it whole.
    private var userInfo: UserinfoBean = UserinfoBean()

    // 定义标记位
    private var isResume : Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    companion object {
        /**
         * Creates a new fragment with an empty arguments bundle.
         */
        fun getInstance(title: String): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    // The first profile fetch goes through here when BaseFragment calls lazyLoad.
    override fun lazyLoad() {
        loadData()
    }

    override fun initView() {
        // Sizes the placeholder view to the status bar height by changing its existing layout
        // params in place, so the content below starts under the bar.
        val params = real_lib_lay.getLayoutParams()
        val statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(context)
        params.height = statusBarHeight
        // Every clickable view shares onClick, which branches on the view id.
        right_msg.setOnClickListener(this)
        user_lay.setOnClickListener(this)
        point_lay.setOnClickListener(this)
        collection_lay.setOnClickListener(this)
        order_tv.setOnClickListener(this)
        order_s1.setOnClickListener(this)
        order_s2.setOnClickListener(this)
        order_s3.setOnClickListener(this)
        order_s4.setOnClickListener(this)
        order_s5.setOnClickListener(this)
        dyzj.setOnClickListener(this)
        xxtd.setOnClickListener(this)
        dzgl.setOnClickListener(this)
        lxkf.setOnClickListener(this)
        sz.setOnClickListener(this)
        ptxy.setOnClickListener(this)
        yszc.setOnClickListener(this)
        gywm.setOnClickListener(this)
    }

    private fun loadData() {
        val params = HashMap<String, Any>()
        // The request sends an empty parameter map, and the outcome arrives in exactly one of the
        // three callbacks below.
        ApiServerResponse.getInstence().getUserInfo(params, object : RetrofitObserver<BaseResponse<UserinfoBean>>(this) {
            override fun onSuccess(response: BaseResponse<UserinfoBean>) {
                // The new record is stored before the views are filled, so later taps read it.
                // Score and commnum are turned into text, so a score of 120 shows as "120".
                userInfo = response.data
                // Passes the default head image resource along with the avatar value to
                // GlideUtils.
                GlideUtils.showImageView(context, R.mipmap.ic_default_head, userInfo.avatar, user_img)
                user_name.text = userInfo.nickname
                user_phone.text = userInfo.mobile
                tv_point.text = userInfo.score.toString()
                tv_like.text = userInfo.commnum.toString()
            }

            // On a server error status, its message is shown as is and the views keep their
            // previous values.
            override fun onServiceError(response: BaseResponse<UserinfoBean>) {
                showToast(response.msg)
            }

            // Network failures go to ExceptionHandle, and the page keeps showing the last data.
            override fun onNetError(e: Throwable) {
                ExceptionHandle.handleException(e)
            }

        })
    }

    // Switching between fragments with show and hide does not call onResume, so unhiding triggers
    // the reload here instead.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadData()
        }
    }
    override fun onResume() {
        super.onResume()
        // 在可见状态下重新加载数据
        if (isResume) {
            // Cleared before loading, so one tap leads to just one reload on return.
            isResume = false
            loadData()
        }
    }

    @SingleClick
    override fun onClick(v: View) {
        // Set on every tap, even one on an id with no branch. For example, after tapping order_s2
        // and backing out, onResume refetches the points and count.
        isResume = true
        // One shared bundle for the branches that pass extras. The ptxy and yszc branches build
        // their own.
        val bundle = Bundle()
        when (v.id) {
            // Three different entries lead to the same user info screen.
            R.id.user_lay,
            R.id.right_msg,
            R.id.sz -> {
                startActivity(Intent(context, UserInfoActivity::class.java))
            }
            R.id.point_lay -> {
                // Sends the score from the last loaded record, so a tap made before any load sends
                // the empty record's score.
                bundle.putString("point", userInfo.score.toString())
                startActivity(Intent(context, MyPointActivity::class.java).putExtras(bundle))
            }
            R.id.collection_lay -> {
                startActivity(Intent(context, MyCollectionActivity::class.java))
            }
            // position picks the order tab: order_tv and order_s5 both open tab 0, while order_s1
            // to order_s4 open tabs 1 to 4.
            R.id.order_tv, R.id.order_s5 -> {
                bundle.putInt("position", 0)
                startActivity(Intent(context, MyOrderActivity::class.java).putExtras(bundle))
            }
            R.id.order_s1 -> {
                bundle.putInt("position", 1)
                startActivity(Intent(context, MyOrderActivity::class.java).putExtras(bundle))
            }
            R.id.order_s2 -> {
                bundle.putInt("position", 2)
                startActivity(Intent(context, MyOrderActivity::class.java).putExtras(bundle))
            }
            R.id.order_s3 -> {
                bundle.putInt("position", 3)
                startActivity(Intent(context, MyOrderActivity::class.java).putExtras(bundle))
            }
            R.id.order_s4 -> {
                bundle.putInt("position", 4)
                startActivity(Intent(context, MyOrderActivity::class.java).putExtras(bundle))
            }
            R.id.dyzj -> {
                startActivity(Intent(context, MyStudyActActivity::class.java))
            }
            R.id.xxtd -> {
                startActivity(Intent(context, MyStudyWorldActivity::class.java))
            }
            R.id.dzgl -> {
                startActivity(Intent(context, AddressListActivity::class.java))
            }
            R.id.lxkf -> {
                // Throws if the fragment is detached; until the profile has brought a
                // customer-service number there is nothing to call.
                userInfo.kefushouji?.let { CallPhoneDialog(activity!!, it).show() }
            }
            R.id.gywm -> {
                startActivity(Intent(context, AboutUsActivity::class.java))
            }
            R.id.ptxy -> {
                // title, type and url together describe the web page that H5UrlActivity opens. The
                // yszc branch uses the same keys with a different title and page.
                val bundle = Bundle()
                bundle.putString("title", "用户协议")
                bundle.putInt("type", -1)
                bundle.putString("url", "http://admin.portal.example/useragreement.html")
                startActivity(Intent(context, H5UrlActivity::class.java).putExtras(bundle))
            }
            R.id.yszc -> {
                val bundle = Bundle()
                bundle.putString("title", "隐私政策")
                bundle.putInt("type", -1)
                bundle.putString("url", "http://admin.portal.example/user.html")
                startActivity(Intent(context, H5UrlActivity::class.java).putExtras(bundle))
            }
        }
    }

}
