package com.prirerex.pajs

import android.app.Application
import android.content.Context
import com.qmuiteam.qmui.skin.QMUISkinManager
import kotlin.properties.Delegates

class MyApplication : Application() {

    companion object {
        var context: Context by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        QMUISkinManager.defaultInstance(this).addSkin(1, R.style.AppTheme)
    }
}
