package com.prirerex.pajs.utils.picture

import android.app.Activity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

object PictureSelectUtils {

    /** Opens the image picker for up to maxSelectable images; the result comes back under requestCode. */
    @JvmStatic
    fun SelectSystemPhoto(activity: Activity, requestCode: Int, maxSelectable: Int) {
        // Only images can be chosen.
        Matisse.from(activity).choose(MimeType.ofImage()).maxSelectable(maxSelectable).forResult(requestCode)
    }
}
