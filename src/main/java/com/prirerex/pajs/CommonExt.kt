@file:JvmName("CommonExt")

package com.prirerex.pajs

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Shown briefly, with Toast.LENGTH_SHORT; msg goes to Toast.makeText as given.
 */
fun showToast(context: Context, msg: String?) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun showToast(fragment: Fragment, msg: String?) {
    // A fragment with no context shows nothing.
    fragment.context?.let { showToast(it, msg) }
}

/**
 * Without this name, the JVM signature would clash with showToast(Context, String) above.
 */
@JvmName("showToastOf")
fun Context.showToast(msg: String?) = showToast(this, msg)

@JvmName("showToastOf")
fun Fragment.showToast(msg: String?) = showToast(this, msg)

/** The parameters every request starts from; each call gets its own map to add to. */
fun getCommonMap(context: Context): MutableMap<String, Any> = HashMap()

/**
 * Same reason as showToastOf: it would clash with getCommonMap(Context) on the JVM.
 */
@JvmName("commonMapOf")
fun Context.getCommonMap(): MutableMap<String, Any> = getCommonMap(this)

/**
 * A new map on every read, so additions never carry over to another request.
 */
val Context.commonMap: MutableMap<String, Any>
    @JvmName("commonMapProperty") get() = getCommonMap(this)

/** The items joined with commas, as the server takes a multiple answer: ["A", "C"] -> "A,C". */
fun listSplitStr(list: List<String>): String = list.joinToString(",")
