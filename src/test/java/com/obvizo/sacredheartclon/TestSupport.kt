package com.obvizo.sacredheartclon

import android.os.Looper
import backend.BackendServer
import org.robolectric.Shadows.shadowOf

/** The backend stand-in the tests talk to (started once, on the settings' port), and waits. */
object TestSupport {

    /**
     * lazy: built on first use, then shared by every test in the process.
     */
    val backend: BackendServer by lazy { BackendServer(8089) }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Runs the tasks already posted, so their effects are seen before the check.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The condition is checked before the deadline, so one that holds on the last pass
            // still succeeds.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
