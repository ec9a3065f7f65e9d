/*
 * Builds one radio button for each entry in tabs and maps each button id back to its tab's index;
 * pages caches each created page under that index. Checking a button calls showTab. The agreement
 * dialog's RxBus event decides whether to store the agreement or close every screen.
 */
package com.prirerex.pajs.ui.activity

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.hwangjr.rxbus.annotation.Subscribe
import com.prirerex.pajs.R
import com.prirerex.pajs.base.AppManager
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.event.MainFEvent
import com.prirerex.pajs.ui.dialog.MainDialog
import com.prirerex.pajs.ui.fragment.home.HomeFragment
import com.prirerex.pajs.ui.fragment.study.StudyFragment
import com.prirerex.pajs.ui.fragment.shop.ShopFragment
import com.prirerex.pajs.ui.fragment.mine.MineFragment
import com.prirerex.pajs.utils.MMKVUtil
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * The main screen: the tabs at the bottom, each page created the first time its tab is chosen and
 * then shown or hidden. The "currTabIndex" extra picks the tab it opens on. The first start after
 * install shows the agreement dialog: agreeing is remembered, disagreeing leaves the app.
 */
class MainActivity : BaseActivity() {

    private val tabs: List<Pair<String, () -> Fragment>> = listOf(
        "首页" to { HomeFragment.getInstance("首页") },
        "学习" to { StudyFragment.getInstance("学习") },
        "商城" to { ShopFragment.getInstance("商城") },
        "我的" to { MineFragment.getInstance("我的") }
    )
    private val pages = HashMap<Int, Fragment>()

    override fun layoutId() = R.layout.activity_main

    override fun initView() {
        mBaseLayout.visibility = View.GONE
        QMUIStatusBarHelper.translucent(this)
        val group = findViewById<RadioGroup>(R.id.main_tabs)
        tabs.forEachIndexed { index, tab ->
            val button = layoutInflater.inflate(R.layout.item_main_tab, group, false) as RadioButton
            // Ids start at 1, so the second tab gets id 2 and opens through showTab(1);
            // subtracting 1 undoes this.
            button.id = index + 1
            button.text = tab.first
            group.addView(button)
        }
        group.setOnCheckedChangeListener { _, id -> showTab(id - 1) }
        // check fires the listener, which opens the starting page; the extra must be an index of
        // tabs, from 0 to 3.
        if (tabs.isNotEmpty()) group.check(intent.getIntExtra("currTabIndex", 0) + 1)
    }

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every page created so far is hidden first, so only the chosen one stays visible.
        pages.values.forEach { transaction.hide(it) }
        val page = pages[index]
        if (page == null) {
            // A tab's factory runs only the first time; after that its page is kept and shown
            // again.
            pages[index] = tabs[index].second().also { transaction.add(R.id.main_container, it) }
        } else {
            transaction.show(page)
        }
        // Allows the commit even after the state is saved, at the cost that this switch can be
        // lost when the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun initData() {
        if (!MMKVUtil.decodeBool("SP_KEY_AGREEMENT")) MainDialog(this).show()
    }

    @Subscribe
    fun getMainFEventResult(event: MainFEvent) {
        if (event.firstOpenApp) {
            MMKVUtil.encode("SP_KEY_AGREEMENT", true)
        } else {
            AppManager.finishAllActivity()
        }
    }

    override fun start() {
    }
}
