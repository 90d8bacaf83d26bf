/*
 * Draws five bars side by side and animates them on the main thread. start posts a runnable that
 * gives each bar a random height and reposts itself every 150 ms until stop removes it and lays
 * the bars low again.
 */
package com.obvizo.v2.core.live.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.obvizo.v2.core.common.utils.ui.UiUtils
import kotlin.random.Random

/** A few bars that bounce while the sound plays, and rest low when it does not. */
class EqualizatorLayout(context: Context) : LinearLayout(context) {

    private val handler = Handler(Looper.getMainLooper())
    private val bars = List(5) { View(context) }

    private val bounce = object : Runnable {
        override fun run() {
            // Each bar's scale lands between 0.2 and 1.0 of its 32 dp height; a random 0.5 gives
            // 0.2 + 0.4 = 0.6.
            bars.forEach { it.scaleY = 0.2f + 0.8f * Random.nextFloat() }
            handler.postDelayed(this, 150)
        }
    }

    init {
        gravity = Gravity.CENTER
        val width = UiUtils.convertDpToPixel(6f)
        val height = UiUtils.convertDpToPixel(32f)
        bars.forEach { bar ->
            bar.pivotY = height.toFloat()
            addView(bar, LayoutParams(width, height).apply { setMargins(width / 3, 0, width / 3, 0) })
        }
        // Calling stop here shows the bars at rest before any start.
        stop()
    }

    fun setColorEqualizator(color: Int) = bars.forEach { it.setBackgroundColor(color) }

    fun start() {
        // Removing first keeps repeated start calls from running two chains of the runnable, which
        // would double the update rate.
        handler.removeCallbacks(bounce)
        handler.post(bounce)
    }

    fun stop() {
        handler.removeCallbacks(bounce)
        bars.forEach { it.scaleY = 0.2f }
    }
}
