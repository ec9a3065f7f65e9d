package com.prirerex.pajs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prirerex.pajs.ui.activity.SplashActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Handler
import server.StandInServer
import java.time.Duration

/** Starts the app as a user does, against one stand-in server for the whole run. */
object App {

    /**
     * The server is lazy, so the first test that touches it starts the single server and sets
     * api.base.url at that moment.
     */
    val server: StandInServer by lazy {
        StandInServer().start().also { System.setProperty("api.base.url", it.baseUrl) }
    }

    /** Idles the main looper until the condition holds (network replies arrive on other threads). */
    fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The condition is checked before each idle, so one that already holds never times
            // out, and one that never holds fails after timeoutMs.
            check(System.currentTimeMillis() < deadline) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            // The pause gives network threads time to reply between idles.
            Thread.sleep(10)
        }
    }

    /**
     * Answers the endpoint through [wrap] of its own handler while [block] runs. An error thrown in
     * a reply's callback meanwhile, which would crash the app, fails the block.
     */
    fun <T> withRoute(endpoint: String, wrap: (Handler) -> Handler, block: () -> T): T {
        val own = server.handler(endpoint)
        val crashes = ArrayList<Throwable>()
        // The wrapped route is put back in finally, so a failing block cannot leave it in place
        // for later tests.
        server.route(endpoint, wrap(own))
        // RxJava sends undeliverable errors to this handler instead of throwing them on its own
        // thread. Only the first one is rethrown.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            return block().also { crashes.firstOrNull()?.let { throw it } }
        } finally {
            server.route(endpoint, own)
            // Setting null restores RxJava's default error handling.
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    /** Launches the splash, lets its fade end, and opens the screen it goes to. */
    fun startFromSplash(): Activity {
        // Touching the lazy server starts it before the splash can make any request.
        server
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing looper time lets the splash's timed step run without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return next(splash)
    }

    /** Opens the activity that the given one started last, as the system would. */
    fun next(from: Activity): Activity {
        val intent: Intent? = shadowOf(from).nextStartedActivity
        assertNotNull("nothing was started from ${from.javaClass.simpleName}", intent)
        // This throws if the intent named no component.
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The texts that the screen shows, in layout order. */
    fun visibleTexts(view: View): List<String> = when {
        // A hidden parent hides all its children, so none of their texts are collected.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped, so an empty label never appears in the list.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
