/*
 * Hosts two QueMainFragment pages in a ViewPager, built with arguments 1 and 2 and titled
 * completed and not completed. The tabs sit in a custom view in the centre of the top bar. No data
 * is loaded here, because initData is empty.
 */
package com.prirerex.pajs.ui.activity.study

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.ui.adapter.HomePageAdapter
import com.prirerex.pajs.ui.fragment.study.QueMainFragment

class QueMainActivity : BaseActivity() {
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    override fun layoutId(): Int {
        return R.layout.activity_que_main
    }

    override fun initView() {
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        val contentView = LayoutInflater.from(this).inflate(R.layout.top_bar_head, null)
        val tabLayout = contentView.findViewById<SlidingTabLayout>(R.id.tl_1)
        mTopBar.setCenterView(contentView)
        fragments.add(QueMainFragment.getInstance(1))
        fragments.add(QueMainFragment.getInstance(2))
        titles.add("已完成")
        titles.add("未完成")

        // setData pairs fragments and titles by index, so both lists must be filled in the same
        // order before this call.
        findViewById<ViewPager>(R.id.viewpager).adapter = HomePageAdapter(supportFragmentManager).apply {
            this.setData(fragments, titles)
        }
        // A limit equal to the page count keeps both fragments alive when the user switches tabs.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = titles.size
        // The tab strip takes its titles from the pager's adapter, so it is bound only after the
        // adapter is set.
        tabLayout.setViewPager(findViewById(R.id.viewpager))
        findViewById<ViewPager>(R.id.viewpager).currentItem = 0
    }

    override fun start() {
        CURRENT_PAGE = 1
        initData()
    }

    override fun initData() {
    }
}
