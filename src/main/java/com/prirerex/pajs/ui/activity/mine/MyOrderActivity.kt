/*
 * Shows the user's orders in five tabs. Each tab is an OrderFragment created with an index from 0
 * to 4 and matched to a title by its position in the list. The fragments and titles go to a
 * HomePageAdapter on the ViewPager, the SlidingTabLayout is bound to that pager, and the pager
 * opens on the tab index given in the "position" extra.
 */
package com.prirerex.pajs.ui.activity.mine

import android.view.View
import android.widget.PopupWindow

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.ui.adapter.HomePageAdapter
import com.prirerex.pajs.ui.fragment.mine.OrderFragment

import java.util.ArrayList

/**
 * @describe:我的订单
 */
class MyOrderActivity:BaseActivity(), View.OnClickListener {
    private var orderType: Int = 0
    private var popupWindow: PopupWindow? = null
    private var position: Int = 0
    private var isDown: Boolean = true
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    override fun layoutId(): Int = R.layout.common_tab_viewpager
    override fun initView() {
        val extras = intent.extras
        if (null != extras) {
            // Without a "position" extra, getInt returns 0, so the "全部" tab opens.
            position = extras!!.getInt("position")
        }
        mTopBar.setTitle("我的订单")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Fragment order must match the title order below, since the adapter gets the two lists
        // side by side.
        fragments.add(OrderFragment.setInstance(0))
        fragments.add(OrderFragment.setInstance(1))
        fragments.add(OrderFragment.setInstance(2))
        fragments.add(OrderFragment.setInstance(3))
        fragments.add(OrderFragment.setInstance(4))

        titles.add("全部")
        titles.add("待付款")
        titles.add("待发货")
        titles.add("待收货")
        titles.add("已完成")

        findViewById<ViewPager>(R.id.viewpager).adapter = HomePageAdapter(supportFragmentManager)
            .apply {
                setData(this@MyOrderActivity.fragments, this@MyOrderActivity.titles)
            }
        // With the limit equal to the tab count, all five pages stay alive once created.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = titles.size
        findViewById<SlidingTabLayout>(R.id.sliding_tabs).setViewPager(findViewById(R.id.viewpager))
        findViewById<ViewPager>(R.id.viewpager).currentItem = position

    }
    override fun onClick(v: View?) {

    }

    override fun initData() {

    }

    override fun start() {
        initData()
    }

}
