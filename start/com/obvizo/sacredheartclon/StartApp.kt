/*
 * Drives the app with no device: a JUnit test under Robolectric keeps its own stack of screens and
 * advances the main looper itself. open pushes the start screen. Each input step then acts on the
 * top screen or the shown dialog and is followed by settle, which runs started services, pushes
 * screens the app asks for and pops finished ones, handing their results down. At the end the top
 * screen and any dialog are drawn into one bitmap, and the texts, notifications and backend stats
 * hits are printed; the backend is stopped even when a step throws.
 */
package com.obvizo.sacredheartclon

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start (see README): runs the app in Robolectric, which stands for the Android host, with
 * the backend stand-in. It launches SplashscreenActivity with the deep link -Dlink, plays the input
 * -Dinput (steps apart by spaces: "type:VIEW_ID=TEXT", "click:VIEW_ID" (VIEW_ID#N: the Nth of that
 * id, from 0), "wait:MS", and
 * "notification:ACTION_TITLE" or "notification:open" on the last notification, "dialog:BUTTON_TEXT"
 * on the dialog shown, "back:" (the back button), "link:DEEP_LINK"
 * to the start screen), opens the
 * screens and services the app starts and hands the screens' results back, then saves the screen to
 * -Dshot (shot.png) and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Open screens, bottom first, each with the request code it was opened with (-1 for the start
     * screen); settle pops only while another screen remains, so after the first open the last
     * entry is always the top screen.
     */
    private val screens = ArrayList<Pair<ActivityController<out Activity>, Int>>()

    @Test
    fun start() {
        val backend = BackendServer(8089)
        // Robolectric's player decodes nothing: it plays any sound as 3 seconds long.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 200) }
        try {
            val link = System.getProperty("link")
            val intent = if (link.isNullOrEmpty()) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // setClass gives the intent the component that open reads the activity class from.
            open(intent.setClass(RuntimeEnvironment.getApplication(), SplashscreenActivity::class.java), -1)
            // Blanks from repeated spaces are dropped, but this means the TEXT of a type step
            // cannot contain a space.
            for (step in System.getProperty("input", "").split(" ").filter { it.isNotBlank() }) {
                val (verb, arg) = step.split(":", limit = 2)
                println("> $step")
                // click climbs from the found view to the view itself or its first clickable
                // ancestor, type fills the view or the first EditText inside it, and wait or an
                // unknown verb only changes the settle below.
                when (verb) {
                    "type" -> editText(view(arg.substringBefore("=")))!!.setText(arg.substringAfter("="))
                    "click" -> generateSequence(view(arg)) { it.parent as? View }.first { it.isClickable }.performClick()
                    "dialog" -> buttons(dialog()!!.window!!.decorView).first { it.text == arg }.performClick()
                    "back" -> screens.last().first.get().onBackPressed()
                    "link" -> screens.last().first.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                    "notification" -> notifications().last().let { n ->
                        (if (arg == "open") n.contentIntent else n.actions.first { it.title == arg }.actionIntent).send()
                    }
                }
                // Settle steps are 25 ms each: wait:500 gives 20 steps, wait:10 gives none, and
                // any other step gets 60 (1.5 s).
                settle(if (verb == "wait") arg.toInt() / 25 else 60)
                ShadowToast.getLatestToast()?.let { println("[Toast] " + ShadowToast.getTextOfLatestToast()) }
                ShadowToast.reset()
            }
            val root = screens.last().first.get().window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            // The dialog's own window is drawn centred over the screen: a 300 px wide dialog on a
            // 1080 px screen shifts right by 390 px.
            dialog()?.window?.decorView?.let {
                canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
                it.draw(canvas)
            }
            FileOutputStream(System.getProperty("shot", "shot.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: " + screens.last().first.get().javaClass.simpleName)
            texts(root)
            dialog()?.let { println("Dialog over it:"); texts(it.window!!.decorView) }
            println("Stats hits the backend got: " + backend.statsHits)
            for (n in notifications()) {
                println("[Notification] ${n.extras.getCharSequence(Notification.EXTRA_TITLE)}: " + n.actions.orEmpty().joinToString { it.title })
            }
        } finally {
            backend.stop()
        }
    }

    private fun open(intent: Intent, requestCode: Int) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // Robolectric's setup runs create, start, postCreate, resume and visible before the screen
        // is pushed; the intent must name a component.
        screens.add(Robolectric.buildActivity(type, intent).setup() to requestCode)
        settle()
    }

    /** Runs the app for steps of 25 ms: starts the screens it asks for, closes the ones that finish. */
    private fun settle(steps: Int = 60) {
        repeat(steps) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            val (top, _) = screens.last()
            // At most one started service is taken per slice, and it gets onCreate and one
            // onStartCommand with start id 1.
            val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            if (service != null) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(service.component!!.className) as Class<Service>, service).create().startCommand(0, 1)
            }
            // One started activity is handled per slice: a SINGLE_TOP intent for the top screen's
            // own class goes to its onNewIntent, one in the app's package is opened, and any other
            // is only printed.
            val next = shadowOf(top.get()).nextStartedActivityForResult
            if (next != null && next.intent.component?.className == top.get().javaClass.name &&
                    next.intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                top.newIntent(next.intent)
            } else if (next != null && next.intent.component?.packageName == top.get().packageName) {
                open(next.intent, next.requestCode)
                // Returning drops this call's remaining slices, since open settles the new screen
                // for 60 slices of its own: a wait:1000 that opens a screen after 4 slices ends
                // there.
                return
            } else if (next != null) {
                println("The app asks the system to open: ${next.intent}")
            } else if (top.get().isFinishing && screens.size > 1) {
                screens.removeAt(screens.size - 1)
                top.pause().stop().destroy()
                // Popping first makes screens.last() the screen below, which receives the finished
                // screen's result code and data and is then resumed.
                shadowOf(screens.last().first.get()).receiveResult(top.intent, shadowOf(top.get()).resultCode, shadowOf(top.get()).resultIntent)
                screens.last().first.resume()
            }
            Thread.sleep(25)
        }
    }

    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /**
     * Searches depth-first in child order, so dialog:TEXT presses the first button whose text is
     * exactly TEXT.
     */
    private fun buttons(view: View): List<Button> = if (view is Button) listOf(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } }.orEmpty()

    private fun notifications() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    /** The view of that id name on the screen; "NAME#2" is the third of that id. */
    private fun view(name: String): View {
        val root = screens.last().first.get().window.decorView
        val id = root.resources.getIdentifier(name.substringBefore("#"), "id", root.context.packageName)
        val found = ArrayList<View>()
        fun find(view: View) {
            // Only shown views count, in depth-first order, so hidden views with the same id don't
            // shift #N; click:save#1 is the second shown save.
            if (view.id == id && view.isShown) found.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(root)
        // Without #, the index is 0; a non-number after # throws.
        return found.getOrNull(name.substringAfter("#", "0").toInt()) ?: error("No view $name on this screen")
    }

    /** The view if it is an edit text, else the first one inside it. */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    private fun texts(view: View) {
        if (!view.isShown) return
        // An empty EditText prints its hint, or nothing, so empty fields still appear; empty plain
        // TextViews are skipped.
        if (view is TextView && (view.text.isNotEmpty() || view is EditText)) println("[${view.javaClass.simpleName}] ${view.text.ifEmpty { view.hint ?: "" }}")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Lets the test run from a plain main: each failure's trace is printed, and the exit
            // code is 0 only if the test passed.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
