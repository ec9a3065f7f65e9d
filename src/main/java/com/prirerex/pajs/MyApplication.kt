/*
 * Stores the application context once the process starts, for code that holds no Context; reading
 * it before then throws.
 */
package com.prirerex.pajs

import android.app.Application
import android.content.Context
import kotlin.properties.Delegates

class MyApplication : Application() {

    companion object {
        var context: Context by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
