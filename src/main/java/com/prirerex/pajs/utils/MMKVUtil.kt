package com.prirerex.pajs.utils

import android.content.Context
import com.google.gson.Gson
import com.prirerex.pajs.MyApplication

/**
 * Key-value store for the login state. MMKV's native library cannot be loaded where the app runs
 * here, so the same calls are kept over the platform's SharedPreferences; objects are stored as JSON.
 */
object MMKVUtil {

    /**
     * The preferences are looked up on every call, always in the file "mmkv".
     */
    private val prefs get() = MyApplication.context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun encode(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            // Null removes the key, so a later decode returns its default.
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            else -> editor.putString(key, Gson().toJson(value))
        }
        // apply writes to disk later, but reads in this process see the new value at once.
        editor.apply()
    }

    /** "" for a key never stored. */
    fun decodeString(key: String): String? = prefs.getString(key, "")

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    fun decodeInt(key: String): Int = prefs.getInt(key, 0)

    fun decodeBool(key: String): Boolean = prefs.getBoolean(key, false)

    fun removeKey(key: String) {
        prefs.edit().remove(key).apply()
    }
}
