package com.dratavan.app

import android.app.Activity
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.jetbrains.skia.EncodedImageFormat
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

// Reads and taps MainActivity's screen, for the tests and the launcher.
object Screen {

    fun start(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun view(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView

    private fun scene(activity: Activity) = view(activity).scene!!

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)

    private fun textNodes(activity: Activity) =
        scene(activity).semanticsOwners.flatMap { nodes(it.rootSemanticsNode) }
            .mapNotNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.let { it.joinToString() to node } }
            .sortedBy { it.second.boundsInRoot.top }

    // Each text on the screen, top to bottom.
    fun texts(activity: Activity) = textNodes(activity).map { it.first }

    // Runs the main looper in short steps until done() or about ten seconds have passed.
    fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        return true
    }

    // The loading screen shows one text; the main and error screens show more.
    fun loaded(activity: Activity) = idleUntil { texts(activity).size > 1 }

    // After a few frames, as a person would, presses and releases at the centre of the node showing
    // text; false when no node shows it.
    fun tap(activity: Activity, text: String): Boolean {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        val centre = textNodes(activity).find { it.first == text }?.second?.boundsInRoot?.center ?: return false
        val view = view(activity)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, centre.x, centre.y, 0))
        }
        return true
    }

    fun png(activity: Activity, file: File) =
        file.writeBytes(scene(activity).render(SystemClock.uptimeMillis() * 1_000_000).encodeToData(EncodedImageFormat.PNG)!!.bytes)
}
