/*
 * Answers the home index request for a HomeFragment: each outcome first ends the loading on the
 * fragment's refreshLayout, then success refills the two lists, a service error toasts the
 * server's message and a network error goes to ExceptionHandle.
 */
package com.prirerex.pajs.ui.fragment.home

import com.prirerex.pajs.base.BaseFragment
import com.prirerex.pajs.bean.IndexListEntity
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.net.RetrofitObserver
import com.prirerex.pajs.net.exception.ExceptionHandle
import com.prirerex.pajs.showToast
import kotlinx.android.synthetic.main.fragment_home.*
import kotlin.jvm.internal.Ref

/**
 * The home index list: refills the honour and boutique rows in place and points the 集团机构
 * entry at the bloc content of this reply.
 */
class IndexListObserver(val fragment: HomeFragment, owner: BaseFragment) :
    RetrofitObserver<BaseResponse<IndexListEntity>>(owner) {

    override fun onSuccess(response: BaseResponse<IndexListEntity>) {
        fragment.dismissLoading(fragment.refreshLayout)
        // The fragment's own list is cleared and refilled, then handed to the adapter; a null list
        // or honorList leaves the row empty.
        fragment.qList.clear()
        response.data.list?.honorList?.let { fragment.qList.addAll(it) }
        fragment.qiyeAdapter.setList(fragment.qList)
        fragment.jList.clear()
        response.data.list?.enginList?.let { fragment.jList.addAll(it) }
        fragment.jAdapter.setList(fragment.jList)
        // Every success replaces this listener with a new one and a fresh Ref.LongRef, so the
        // entry acts on the latest reply.
        fragment.jtjg.setOnClickListener(IndexListSafeClickListener(Ref.LongRef(), this, response))
    }

    override fun onServiceError(response: BaseResponse<IndexListEntity>) {
        fragment.dismissLoading(fragment.refreshLayout)
        showToast(fragment, response.msg)
    }

    override fun onNetError(e: Throwable) {
        fragment.dismissLoading(fragment.refreshLayout)
        ExceptionHandle.handleException(e)
    }
}
