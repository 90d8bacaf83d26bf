/*
 * Checks the news list: a native ad placed among the items, a load spinner tinted with the navbar
 * color and hidden once items arrive, and item taps that open the toolbar-up detail. The detail
 * intent gets only item ids, with the tapped index counted without the ad. A tap on the ad cell
 * starts nothing, and a resume puts a new ad in the same slot. The second test calls onAdExists on
 * the fragment directly to check where an ad lands for a given position, including past the end.
 */
package com.obvizo.v2.core.articles.list

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ProgressBar
import com.adnetwork.sdk.NativeAd
import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.core.articles.all
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity
import com.obvizo.v2.core.articles.entries
import com.obvizo.v2.core.articles.list
import com.obvizo.v2.core.articles.list.fragments.ArticleListFragment
import com.obvizo.v2.core.articles.startSection
import com.obvizo.v2.core.articles.tap
import com.obvizo.v2.core.common.views.swiperefresh.LoadMoreView
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.data.GBNativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleListTest {

    /**
     * Maps each entry to its item id, or to "ad" for a GBNativeAd; any other entry type fails the
     * cast.
     */
    private fun ids(entries: List<Any?>) = entries.map { if (it is GBNativeAd) "ad" else (it as GBItem).id }

    @Test
    fun newsListPlacesTheNativeAdAndOpensTheToolbarUpDetail() {
        val controller = startSection("news")
        val activity = controller.get()
        // Waits for four entries: three items plus the ad.
        TestSupport.waitFor { entries(activity).size == 4 }
        assertEquals(listOf("n1", "n2", "ad", "n3"), ids(entries(activity)))

        // The spinner was tinted with the navbar color and is gone once the items are in.
        val spinner = activity.findViewById<View>(R.id.splash_container).all<LoadMoreView>().single()
        assertEquals(View.GONE, spinner.visibility)
        // The filter is compared by value: the navbar color with MULTIPLY mode, read from the
        // current frame of the indeterminate drawable.
        assertEquals(PorterDuffColorFilter(Settings.getGbsettingsNavbarBackgroundcolor(), PorterDuff.Mode.MULTIPLY),
            spinner.all<ProgressBar>().single().indeterminateDrawable.current.colorFilter)

        // Adapter position 3 is n3 because the ad sits at 2. Its selectedItem is 2, its index in
        // items_ids, which leaves the ad out; every item after the ad is shifted down by one this
        // way.
        tap(list(activity).findViewHolderForAdapterPosition(3)!!.itemView)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailToolbarUpActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("n1", "n2", "n3"), intent.getStringArrayListExtra("items_ids"))
        assertEquals(2, intent.getIntExtra("selectedItem", -1))
        assertEquals("news", intent.getStringExtra("sectionIndex"))
        assertEquals(0, intent.getIntExtra("subsectionIndex", -1))

        // A tap on the ad cell opens no detail.
        tap(list(activity).findViewHolderForAdapterPosition(2)!!.itemView)
        // A null here means no activity was started by the ad tap.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Each later resume refreshes the ad: a fresh one in the same place, never two.
        val firstAd = entries(activity)[2]
        controller.pause().resume()
        TestSupport.waitFor { entries(activity)[2] !== firstAd }
        assertEquals(listOf("n1", "n2", "ad", "n3"), ids(entries(activity)))
    }

    @Test
    fun nativeAdPlacementRule() {
        val activity = startSection("news").get()
        TestSupport.waitFor { entries(activity).size == 4 }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.splash_container) as ArticleListFragment
        var ad: NativeAd? = null
        // Loads a real NativeAd to wrap, then waits for its callback.
        NativeAd.load("unit") { ad = it }
        TestSupport.waitFor { ad != null }

        // The second argument is the wanted position. 7 is past the three items, so the ad is
        // appended at index 3, and the ad that was at index 2 is gone.
        val late = GBNativeAd(ad!!, 7)
        fragment.onAdExists(late)
        assertEquals(listOf("n1", "n2", "n3", "ad"), ids(entries(activity)))
        assertSame(late, entries(activity)[3])
        // After a call with -1 and then one with 0, the list ends with one ad at the front, and it
        // is no longer the one passed as late.
        fragment.onAdExists(GBNativeAd(ad!!, -1))
        fragment.onAdExists(GBNativeAd(ad!!, 0))
        assertEquals(listOf("ad", "n1", "n2", "n3"), ids(entries(activity)))
        assertTrue(entries(activity)[0] !== late)
    }
}
