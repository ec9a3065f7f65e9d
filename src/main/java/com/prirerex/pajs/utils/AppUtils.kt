package com.prirerex.pajs.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtils {

    /** Formats a Unix time in seconds, given as text, with the pattern. */
    fun timeStamp2Date(seconds: String, format: String): String {
        // Text that is not a number gives "" instead of throwing.
        val time = seconds.toLongOrNull() ?: return ""
        // Date takes milliseconds, so "1" becomes 1000 ms after the epoch, shown in the device's
        // time zone.
        return SimpleDateFormat(format, Locale.CHINA).format(Date(time * 1000))
    }
}
