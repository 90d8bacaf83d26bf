package com.obvizo.v2.core.articles

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.modules.ads.data.GBNativeAd
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Every view of type T in the tree under this view. */
fun <T : View> View.all(type: Class<T>): List<T> = (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

/**
 * The reified form of the search above.
 */
inline fun <reified T : View> View.all(): List<T> = all(T::class.java)

/** Runs the main looper, frames included. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** A finger tap at the view's center, dispatched from the window's root as a touch screen does. */
fun tap(view: View) {
    // Window coordinates, because the events are dispatched from the root view.
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    // Both events share this down time; the up event is dated 50 ms later.
    val time = SystemClock.uptimeMillis()
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    settle()
}

/** The app started on a section's deep link, once its list shows its entries. */
fun startSection(section: String): ActivityController<SplashscreenActivity> {
    // Read only for the effect of the access, before the app starts.
    TestSupport.backend
    val controller = Robolectric.buildActivity(SplashscreenActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("sacredheartclon://app#!section=$section"))).setup()
    // Native ads can fill the list first, so the wait is for a real entry.
    TestSupport.waitFor { entries(controller.get()).any { it !is GBNativeAd } }
    settle()
    return controller
}

/**
 * The first RecyclerView in tree order under the splash container.
 */
fun list(activity: Activity): RecyclerView = activity.findViewById<View>(R.id.splash_container).all<RecyclerView>().first()

fun entries(activity: Activity): List<Any?> {
    // With no adapter yet the list counts as empty, so a wait on it keeps polling.
    val adapter = list(activity).adapter as GBBaseRecyclerAdapter? ?: return emptyList()
    return (0 until adapter.itemCount).map { adapter.getItem(it).getObjectData() }
}
