package com.prirerex.pajs.utils

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtil {

    /** Requests run on the io scheduler and answer on the main thread. */
    @JvmStatic
    fun <T> rxObservableSchedulerHelper(): ObservableTransformer<T, T> = ObservableTransformer {
        // Because results arrive on the main thread, observers may touch views directly.
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
