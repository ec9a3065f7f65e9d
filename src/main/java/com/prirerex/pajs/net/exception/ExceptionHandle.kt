package com.prirerex.pajs.net.exception

import android.util.Log
import com.google.gson.JsonParseException
import com.prirerex.pajs.MyApplication
import com.prirerex.pajs.showToast
import java.io.IOException
import retrofit2.HttpException

object ExceptionHandle {

    /** Tells the user what went wrong with a request that got no usable reply. */
    fun handleException(e: Throwable): String {
        // The first matching branch wins; IllegalStateException counts as a parse error.
        val msg = when (e) {
            is HttpException -> "服务器异常"
            is JsonParseException, is IllegalStateException -> "数据解析异常"
            is IOException -> "网络连接异常"
            else -> "未知错误"
        }
        Log.e("ExceptionHandle", msg, e)
        // Uses the application context, so no screen needs to be open.
        showToast(MyApplication.context, msg)
        return msg
    }
}
