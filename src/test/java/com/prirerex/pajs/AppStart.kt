package com.prirerex.pajs

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, as the README gives it (`mvn -B test -Dtest=AppStart`): the stand-in server
 * starts, the splash opens the next screen, and that screen's texts are printed and saved as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val activity = App.startFromSplash()
        val root = activity.window.decorView
        // setup() has already laid the window out. A zero width or height would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/${activity.javaClass.simpleName}.png")
        // This creates target/screens on the first run, and each run overwrites that screen's last
        // PNG.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.name}")
        App.visibleTexts(root).forEach { println("  $it") }
        println("Saved: ${out.absolutePath}")
    }
}
