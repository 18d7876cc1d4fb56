/*
 * Runs the app under Robolectric against the server at nksg.api.url, prints the texts of the
 * loaded screen and saves it as a PNG. With -Dtap it taps that text and prints the address then
 * opened.
 */
package com.dratavan.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

// Starts the app as the launcher would: mvn -B test -Dtest=AppLauncher -Dnksg.api.url=... [-Dtap=TEXT]
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun run() {
        val activity = Screen.start()
        Screen.loaded(activity)
        Screen.texts(activity).forEach(::println)
        Screen.png(activity, File("target/screen.png"))
        println("Screen saved to target/screen.png")
        val text = System.getProperty("tap") ?: return
        if (!Screen.tap(activity, text)) return println("\"$text\" is not on the screen")
        // The result of idleUntil is ignored: if nothing has started after about ten seconds, the
        // line below prints nothing.
        Screen.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        println("Opens: " + (shadowOf(activity).nextStartedActivity?.dataString ?: "nothing"))
    }
}
