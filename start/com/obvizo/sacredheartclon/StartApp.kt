package com.obvizo.sacredheartclon

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import java.io.FileOutputStream

/**
 * The app's start (see README): runs the app in Robolectric, which stands for the Android host, with
 * the backend stand-in. It launches SplashscreenActivity with the deep link -Dlink, plays the input
 * -Dinput (steps apart by spaces: "type:VIEW_ID=TEXT", "click:VIEW_ID", "wait:MS"), opens the app's
 * screens the app starts and hands their results back, then saves the screen to -Dshot (shot.png)
 * and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    private val screens = ArrayList<Pair<ActivityController<out Activity>, Int>>()

    @Test
    fun start() {
        val backend = BackendServer(8089)
        try {
            val link = System.getProperty("link")
            val intent = if (link.isNullOrEmpty()) Intent(Intent.ACTION_MAIN) else Intent(Intent.ACTION_VIEW, Uri.parse(link))
            open(intent.setClass(RuntimeEnvironment.getApplication(), SplashscreenActivity::class.java), -1)
            for (step in System.getProperty("input", "").split(" ").filter { it.isNotBlank() }) {
                val (verb, arg) = step.split(":", limit = 2)
                println("> $step")
                when (verb) {
                    "type" -> view<EditText>(arg.substringBefore("=")).setText(arg.substringAfter("="))
                    "click" -> view<View>(arg).performClick()
                    "wait" -> Thread.sleep(arg.toLong())
                }
                settle()
            }
            val root = screens.last().first.get().window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream(System.getProperty("shot", "shot.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: " + screens.last().first.get().javaClass.simpleName)
            texts(root)
        } finally {
            backend.stop()
        }
    }

    private fun open(intent: Intent, requestCode: Int) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        screens.add(Robolectric.buildActivity(type, intent).setup() to requestCode)
        settle()
    }

    /** Runs the app for a while: starts the screens it asks for, closes the ones that finish. */
    private fun settle() {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            val (top, _) = screens.last()
            val next = shadowOf(top.get()).nextStartedActivityForResult
            if (next != null && next.intent.component?.packageName == top.get().packageName) {
                open(next.intent, next.requestCode)
                return
            } else if (next != null) {
                println("The app asks the system to open: ${next.intent}")
            } else if (top.get().isFinishing && screens.size > 1) {
                screens.removeAt(screens.size - 1)
                top.pause().stop().destroy()
                shadowOf(screens.last().first.get()).receiveResult(top.intent, shadowOf(top.get()).resultCode, shadowOf(top.get()).resultIntent)
                screens.last().first.resume()
            }
            Thread.sleep(25)
        }
    }

    private fun <T : View> view(name: String): T {
        val root = screens.last().first.get().window.decorView
        return root.findViewById(root.resources.getIdentifier(name, "id", root.context.packageName)) ?: error("No view $name on this screen")
    }

    private fun texts(view: View) {
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotEmpty() || view is EditText)) println("[${view.javaClass.simpleName}] ${view.text.ifEmpty { view.hint ?: "" }}")
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
