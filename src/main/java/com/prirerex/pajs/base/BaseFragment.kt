/*
 * Gives each tab page the same start-up and tear-down, tied to its view rather than to the
 * fragment. onViewCreated registers with RxBus, runs initView, then calls lazyLoad once.
 * onDestroyView unregisters and disposes the page's requests, so a recreated view repeats the
 * whole cycle.
 */
package com.prirerex.pajs.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.classic.common.MultipleStatusView
import com.hwangjr.rxbus.RxBus
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A tab's page: its layout, a loading dialog, the status view's retry, and its first load. */
abstract class BaseFragment : Fragment() {

    var CURRENT_PAGE = 1
    var mLayoutStatusView: MultipleStatusView? = null
    var hasLoadData = false
    /**
     * Both flags turn true in onViewCreated, before the first lazyLoad.
     */
    var isViewPrepare = false

    private var loadingDialog: QMUITipDialog? = null
    private val disposables = CompositeDisposable()

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        RxBus.get().register(this)
        initView()
        // Only a status view assigned in initView gets this hook; a retry reruns lazyLoad.
        mLayoutStatusView?.setOnRetryClickListener { lazyLoad() }
        hasLoadData = true
        lazyLoad()
    }

    fun showLoading(context: Context? = null) {
        if (loadingDialog == null) {
            // The first call's context, or the attached one, builds the dialog. requireContext
            // throws if the page is detached, and later calls ignore their argument.
            loadingDialog = QMUITipDialog.Builder(context ?: requireContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("加载中").create()
        }
        loadingDialog?.show()
    }

    fun dismissLoading(refreshLayout: SmartRefreshLayout?) {
        loadingDialog?.dismiss()
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    fun addSubscribe(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog?.dismiss()
        // Unlike dispose, clear leaves the container usable for requests added after the view is
        // recreated.
        disposables.clear()
        RxBus.get().unregister(this)
    }
}
