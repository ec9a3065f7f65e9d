/*
 * Wraps each screen's layout in a shared shell and ties the screen's lifetime to AppManager, RxBus
 * and its own pending requests. onCreate registers the screen with AppManager and RxBus before
 * initView and initData run. onDestroy undoes each step and disposes the screen's requests, so
 * subscriber methods are live only between the two.
 */
package com.prirerex.pajs.base

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.classic.common.MultipleStatusView
import com.hwangjr.rxbus.RxBus
import com.prirerex.pajs.R
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Every screen: the top bar above the screen's own layout, a loading dialog, the status view's
 * retry, and the page counter of its lists. initView and initData run on create; start reloads.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var mBaseLayout: LinearLayout
    lateinit var mTopBar: QMUITopBar
    var mLayoutStatusView: MultipleStatusView? = null
    var CURRENT_PAGE = 1
    val PAGE_CAPACITY = 10

    private var loadingDialog: QMUITipDialog? = null
    private val disposables = CompositeDisposable()

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        mBaseLayout = findViewById(R.id.base_layout)
        mTopBar = findViewById(R.id.top_bar)
        // The true argument adds the inflated layout to base_content at once, so initView can
        // already find its views with findViewById.
        layoutInflater.inflate(layoutId(), findViewById<FrameLayout>(R.id.base_content), true)
        AppManager.addActivity(this)
        RxBus.get().register(this)
        initView()
        // This runs after initView, because a status view assigned there is the only one that gets
        // the retry hook; a retry calls start.
        mLayoutStatusView?.setOnRetryClickListener { start() }
        initData()
    }

    fun showLoading() {
        // The dialog is built on first use and then reused, so repeated calls show the same
        // dialog.
        if (loadingDialog == null) {
            loadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中").create()
        }
        loadingDialog?.show()
    }

    /**
     * Ends both the refresh and the load-more animation, whichever was running, so one call suits
     * either kind of request.
     */
    fun dismissLoading(refreshLayout: SmartRefreshLayout?) {
        loadingDialog?.dismiss()
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    fun addSubscribe(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss()
        // Disposes every request added through addSubscribe, so none of them calls back into a
        // destroyed screen.
        disposables.clear()
        RxBus.get().unregister(this)
        AppManager.removeActivity(this)
    }
}
