/*
 * Each request is observed once. onSubscribe hands the Disposable to the owning screen, and then
 * the reply or the error reaches one of the three abstract callbacks.
 */
package com.prirerex.pajs.net

import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.base.BaseFragment
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** Splits a reply on the envelope's code; the request is disposed with the screen that made it. */
abstract class RetrofitObserver<T : BaseResponse<*>> private constructor(private val onSubscribe: (Disposable) -> Unit) : Observer<T> {

    constructor(activity: BaseActivity) : this({ activity.addSubscribe(it) })

    constructor(fragment: BaseFragment) : this({ fragment.addSubscribe(it) })

    abstract fun onSuccess(response: T)

    abstract fun onServiceError(response: T)

    abstract fun onNetError(e: Throwable)

    override fun onSubscribe(d: Disposable) = onSubscribe.invoke(d)

    override fun onNext(t: T) {
        // Code 1 goes to onSuccess; code 0 or any other value goes to onServiceError, even when
        // data is present.
        if (t.code == 1) onSuccess(t) else onServiceError(t)
    }

    override fun onError(e: Throwable) = onNetError(e)

    override fun onComplete() {}
}
