package com.prirerex.pajs.base

import android.app.Activity

/** The open screens, so that all of them can be closed at once. */
object AppManager {

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /**
     * Removing a screen that was never added does nothing.
     */
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivity() {
        // Finishes over a copy, so removals during the loop cannot disturb it.
        ArrayList(activities).forEach { it.finish() }
        activities.clear()
    }
}
