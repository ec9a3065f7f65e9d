// Stand-in for com.zhihu.matisse.Matisse (its library is not served): instead of its own gallery
// screen it opens the system picker for images and gives back the picked images as Uris or file paths.
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

class Matisse private constructor(private val activity: Activity) {

    fun choose(mimeTypes: Set<MimeType>): SelectionCreator = SelectionCreator(activity, mimeTypes)

    companion object {
        private var appContext: Context? = null

        @JvmStatic
        fun from(activity: Activity): Matisse {
            appContext = activity.applicationContext
            return Matisse(activity)
        }

        /** Uris of the images picked, none when nothing came back. */
        @JvmStatic
        fun obtainResult(data: Intent?): List<Uri> {
            if (data == null) return emptyList()
            val uris = ArrayList<Uri>()
            val clip = data.clipData
            if (clip != null) for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            else data.data?.let { uris.add(it) }
            return uris
        }

        /**
         * Paths of the images picked, none when nothing came back. A file Uri gives its path; other
         * Uris are copied into the cache first.
         */
        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String> {
            return obtainResult(data).mapIndexed { i, uri ->
                if (uri.scheme == "file") uri.path!!
                else {
                    val context = appContext!!
                    // Copies are named .jpg whatever their type; Matisse itself returns the picked
                    // files' own paths and copies nothing.
                    val file = File(context.cacheDir, "matisse_" + System.currentTimeMillis() + "_" + i + ".jpg")
                    context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                    file.path
                }
            }
        }
    }
}
