@file:JvmName("WindowExt")

package com.prirerex.pajs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity

/** Sizes a shown dialog to 80% of the screen width, centred. */
fun windowSet(activity: Activity, dialog: Dialog) {
    // Throws when the dialog has no window.
    val window = dialog.window!!
    val params = window.attributes
    params.width = (activity.resources.displayMetrics.widthPixels * 0.8).toInt()
    params.gravity = Gravity.CENTER
    // Writing the attributes back applies them; a 1080 px screen gives an 864 px dialog.
    window.attributes = params
}
