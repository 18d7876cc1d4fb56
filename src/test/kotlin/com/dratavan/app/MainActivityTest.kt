/*
 * Tests MainActivity under Robolectric against TestServer, a loopback HTTP server steered through
 * volatile fields. Gates are latches the handlers wait on for up to ten seconds, so a test can
 * hold a response and read the screen meanwhile. The server lasts for the whole process, so
 * settings carry over between tests, and each test first sets the links it expects.
 */
package com.dratavan.app

import android.content.Intent
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

// The API on loopback, one per process as RetrofitClient is.
object TestServer {

    /**
     * Three links; the tests expect Alpha, Beta and Gamma on screen in this order.
     */
    const val LINKS = """{"success": true, "data": [{"id": 1, "name": "Alpha", "url": "https://a.example/"},
        {"id": 2, "name": "Beta", "url": "https://b.example/"}, {"id": 3, "name": "Gamma", "url": "https://c.example/"}]}"""

    @Volatile var links = 200 to LINKS
    @Volatile var clickStatus = 200
    /**
     * A spent latch lets requests through at once; a test puts in a latch of one to hold /links
     * until it counts down.
     */
    @Volatile var gate = CountDownLatch(0)
    /**
     * The click body is queued before this wait, so a test sees the click while its reply is still
     * held.
     */
    @Volatile var clickGate = CountDownLatch(0)
    val clicks = LinkedBlockingQueue<String>()

    init {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/links") { gate.await(10, SECONDS); reply(it, links.first, links.second) }
        server.createContext("/click") {
            clicks += it.requestBody.readBytes().decodeToString()
            clickGate.await(10, SECONDS)
            reply(it, clickStatus, """{"success": true}""")
        }
        // One thread per waiting request: with a single thread, a click held at clickGate would
        // stall every later request.
        server.executor = Executors.newCachedThreadPool()
        server.start()
        // This must be set before RetrofitClient is first used, as it reads the property only
        // once; the server field below touches TestServer before any activity starts.
        System.setProperty("nksg.api.url", "http://127.0.0.1:${server.address.port}/")
    }

    private fun reply(exchange: HttpExchange, status: Int, body: String) {
        // Length 0 sends the body chunked; closing the stream ends it.
        exchange.sendResponseHeaders(status, 0)
        exchange.responseBody.use { it.write(body.toByteArray()) }
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val server = TestServer

    @Test
    fun loadingScreenGivesWayToLinksInOrder() {
        server.links = 200 to TestServer.LINKS
        // Holds /links for both activities below, so each stays on the loading screen.
        server.gate = CountDownLatch(1)
        val left = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = Screen.start()
        assertTrue(Screen.idleUntil { Screen.texts(activity).isNotEmpty() })
        assertEquals(listOf("SLOT GACOR"), Screen.texts(activity))
        // Destroys the first activity while its request is held; releasing the gate then completes
        // that request with no screen left.
        left.pause().stop().destroy()
        server.gate.countDown()
        assertTrue(Screen.loaded(activity))
        assertEquals(
            listOf("SLOT GACOR", "PREMIUM ACCESS", "Alpha", "Beta", "Gamma", "SLOT GACOR", "© 2026 Acme Labs"),
            Screen.texts(activity)
        )
        // The screen left while loading logs no failure.
        assertEquals(listOf("Links loaded: 3"), ShadowLog.getLogsForTag("NKSG_API").map { it.msg })
    }

    @Test
    fun failedResponseAndHttpErrorShowErrorScreen() {
        for (response in listOf(200 to """{"success": false, "data": []}""", 500 to "oops")) {
            server.links = response
            val activity = Screen.start()
            assertTrue(Screen.loaded(activity))
            assertTrue(Screen.texts(activity).toString(), "Koneksi bermasalah" in Screen.texts(activity))
        }
    }

    private fun tapOpens(activity: android.app.Activity, name: String): Intent {
        assertTrue(Screen.tap(activity, name))
        return opened(activity)
    }

    private fun opened(activity: android.app.Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call takes one started
        // activity; also keeps it for use after the wait.
        assertTrue(Screen.idleUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null })
        return intent!!
    }

    @Test
    fun tapRecordsClickThenOpensLinkEachTime() {
        server.links = 200 to TestServer.LINKS
        val activity = Screen.start()
        assertTrue(Screen.loaded(activity))
        server.clicks.clear()
        repeat(2) {
            val intent = tapOpens(activity, "Beta")
            // poll does not wait, so this holds only if the click was recorded before the link
            // opened.
            assertEquals("""{"link_id":2}""", server.clicks.poll())
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://b.example/", intent.dataString)
        }
        server.clickStatus = 500
        try {
            assertEquals("https://c.example/", tapOpens(activity, "Gamma").dataString)
            assertEquals("""{"link_id":3}""", server.clicks.poll())
        } finally {
            server.clickStatus = 200
        }
        // A tap while an earlier click is still pending opens only the newer link.
        server.clickGate = CountDownLatch(1)
        for ((name, body) in listOf("Alpha" to """{"link_id":1}""", "Beta" to """{"link_id":2}""")) {
            assertTrue(Screen.tap(activity, name))
            // Waits until each click reaches the server, so both are held at the gate at once.
            assertTrue(Screen.idleUntil { body in server.clicks })
        }
        server.clickGate.countDown()
        assertEquals("https://b.example/", opened(activity).dataString)
    }
}
