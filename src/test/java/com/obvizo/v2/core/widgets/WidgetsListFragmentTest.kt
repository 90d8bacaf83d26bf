/*
 * Launches home through a deep link and finds the two promo subscription cells by walking the
 * window's view tree. The first cell shows its title, button and background image, while the
 * second hides its button and image. Logged out, the promo button opens login first. With a user
 * in the store, the button instead runs a purchase whose isSubscribed answer is false and starts
 * no activity. The user is cleared after each test.
 */
package com.obvizo.v2.core.widgets

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.classicV3.core.users.data.store.UserV3
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.subscription.SubscriptionManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsListFragmentTest {

    private fun launchHome(): Activity = Robolectric.buildActivity(SplashscreenActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("sacredheartclon://app#!section=home"))).setup().get()

    /**
     * Depth-first walk, so cells come back in view-tree order and index 0 is the first one in the
     * layout.
     */
    private fun cells(view: View): List<WPromoSubscriptionCell> = when (view) {
        is WPromoSubscriptionCell -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { cells(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun promoCells(activity: Activity): List<WPromoSubscriptionCell> {
        // Waits until exactly two cells exist.
        TestSupport.waitFor { cells(activity.window.decorView).size == 2 }
        return cells(activity.window.decorView)
    }

    @After
    fun logOut() {
        // The user store is shared, so clearing it lets each test start logged out.
        UserV3StoreManagement.selectorStore.user = null
    }

    @Test
    fun homePromoBannerShowsItsSettingsAndOpensTheLoginFirst() {
        val home = launchHome()
        // Destructuring takes the promo cell first and the info cell second.
        val (promo, info) = promoCells(home)
        assertEquals("Go premium", promo.findViewById<TextView>(com.obvizo.sacredheartclon.R.id.promo_title).text.toString())
        assertEquals(View.VISIBLE, promo.viewButton!!.visibility)
        assertEquals(View.VISIBLE, promo.viewBackgroundImage!!.visibility)
        assertNotNull(promo.viewBackgroundImage!!.drawable)
        assertEquals(View.GONE, info.viewButton!!.visibility)
        assertEquals(View.GONE, info.viewBackgroundImage!!.visibility)

        promo.viewButton!!.performClick()
        assertEquals(LoginV3Activity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun subscriptionPurchaseAnswersUnpaid() {
        // A user is set before launch, so the button skips the login screen.
        UserV3StoreManagement.selectorStore.user = UserV3(JSONObject("""{"id":"7","email":"a@b.c"}"""))
        val home = launchHome()
        val answers = mutableListOf<Boolean>()
        // LiveData gives an observer the current value when it registers, so clear() drops that
        // value and keeps only answers caused by the click.
        SubscriptionManager.isSubscribed().observeForever { answers += it }
        answers.clear()
        promoCells(home)[0].viewButton!!.performClick()
        TestSupport.waitFor { answers.isNotEmpty() }
        // Exactly one answer, and it is unpaid.
        assertEquals(listOf(false), answers)
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
