package com.prirerex.pajs.utils.picture

import android.app.Activity
import android.net.Uri
import com.yalantis.ucrop.UCrop
import java.io.File

object PictureCropUtils {

    /** Opens uCrop on the image with a round, square frame; the result comes back as UCrop.REQUEST_CROP. */
    @JvmStatic
    fun cropCirclePicture(activity: Activity, source: Uri) {
        val options = UCrop.Options()
        // The dimmed circle shows the round outline, and the frame and grid are hidden.
        options.setCircleDimmedLayer(true)
        options.setShowCropFrame(false)
        options.setShowCropGrid(false)
        // A timestamped name gives each crop its own file in the cache directory.
        val output = Uri.fromFile(File(activity.cacheDir, "crop_" + System.currentTimeMillis() + ".jpg"))
        // The 1:1 ratio keeps the crop square, so the circle fills it.
        UCrop.of(source, output).withAspectRatio(1f, 1f).withOptions(options).start(activity)
    }
}
