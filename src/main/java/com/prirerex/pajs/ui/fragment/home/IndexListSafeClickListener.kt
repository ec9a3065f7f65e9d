/*
 * Debounces taps on the group organization entry and, for an accepted tap, opens H5UrlActivity
 * with the bloc content from the held index response. Listeners given the same lastClick holder
 * share one 1500 ms window.
 */
package com.prirerex.pajs.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.prirerex.pajs.bean.IndexListEntity
import com.prirerex.pajs.net.BaseResponse
import com.prirerex.pajs.ui.activity.H5UrlActivity

import kotlin.jvm.internal.Ref

class IndexListSafeClickListener(
    private var lastClick: Ref.LongRef,
    private var observer: IndexListObserver,
    private var response: BaseResponse<*>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val elapsed = currentTime - lastClick.element
        // every click restarts the 1500 ms window, even an ignored one
        lastClick.element = currentTime
        // Example: with lastClick at 10000, taps at 11000 and 12000 are both ignored, and a tap at
        // 13600 opens the page.
        if (elapsed < 1500)
            return
        else {
            val bundle = Bundle()
            bundle.putString("title", "集团机构")
            bundle.putInt("type", 0)
            // response.data must be an IndexListEntity with non-null list and bloc, or the cast or
            // !! throws.
            bundle.putString(
                "content", (response.data as IndexListEntity).list!!.bloc!!.content
            )
            observer.fragment.startActivity(
                Intent(
                    observer.fragment.context,
                    H5UrlActivity::class.java
                )
                    .putExtras(bundle)
            )
        }
    }
}
