/*
 * Opens the "stories" section and checks the dot indicator and the margins around the horizontal
 * page list. It then taps a page, which starts the swipe detail for a result. The detail is built
 * from the captured intent and moved to another page, and its result code is handed back to the
 * list with receiveResult. Each round checks that the list lands on the returned page and that the
 * matching dot is selected. The same dots view and pager are read before and after each round, so
 * they must persist while the detail is open.
 */
package com.obvizo.v2.core.articles.list

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.sacredheartclon.R
import com.obvizo.v2.core.articles.all
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity
import com.obvizo.v2.core.articles.list
import com.obvizo.v2.core.articles.settle
import com.obvizo.v2.core.articles.startSection
import com.obvizo.v2.core.articles.tap
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.PagerIndicatorDots
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleListMinimalTest {

    @Test
    fun storiesPagerDotsMarginsAndTheDetailsReturnedPage() {
        val activity = startSection("stories").get()
        val pager = list(activity)
        val dots = activity.findViewById<View>(R.id.splash_container).all<PagerIndicatorDots>().single()
        // Reads the first fully visible adapter position, so a page that is only partly scrolled
        // in does not count as shown.
        fun shown() = (pager.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

        // Settings: dots shown, picture-mode margins (in dp) around the pages and the dots.
        assertEquals(View.VISIBLE, dots.visibility)
        // One dot per page, so three pages; the first dot starts selected.
        assertEquals(3, dots.childCount)
        assertTrue(dots.getChildAt(0).isSelected)
        val pages = pager.layoutParams as MarginLayoutParams
        // Margins are compared as one list in left, top, right, bottom order, so a mismatch shows
        // all four values. The top margin clears the collapsed navbar of this section plus 8dp.
        assertEquals(listOf(0, NavbarUtils.getCollapsedNavbarHeight("stories") + UiUtils.convertDpToPixel(8f), 0, UiUtils.convertDpToPixel(16f)),
            listOf(pages.leftMargin, pages.topMargin, pages.rightMargin, pages.bottomMargin))
        val dotsMargins = dots.layoutParams as MarginLayoutParams
        assertEquals(listOf(12f, 0f, 12f, 16f).map { UiUtils.convertDpToPixel(it) },
            listOf(dotsMargins.leftMargin, dotsMargins.topMargin, dotsMargins.rightMargin, dotsMargins.bottomMargin))

        // The detail has to be started for a result, with pageNumberReturn set, or the page it
        // ends on cannot come back to the list.
        tap(pager.findViewHolderForAdapterPosition(0)!!.itemView)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ArticleDetailToolbarSwipeActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getBooleanExtra("pageNumberReturn", false))

        // The detail left on page 2 returns 2; the list scrolls there and selects dot 2.
        val detail = Robolectric.buildActivity(ArticleDetailToolbarSwipeActivity::class.java, started.intent).setup().get()
        detail.findViewById<RecyclerView>(R.id.detail_pager).scrollToPosition(2)
        // settle() runs before finish() so the scroll to page 2 is taken in before the result code
        // is set.
        settle()
        detail.finish()
        assertEquals(2, shadowOf(detail).resultCode)
        // The result code itself carries the page number and the data intent is null. Passing
        // started.intent matches the result to the request the list made.
        shadowOf(activity).receiveResult(started.intent, 2, null)
        settle()
        assertEquals(2, shown())
        assertTrue(dots.getChildAt(2).isSelected && !dots.getChildAt(0).isSelected)

        // Opened again from page 2 and left on page 0, it returns -555: the list is back on page 0.
        tap(pager.findViewHolderForAdapterPosition(2)!!.itemView)
        val again = shadowOf(activity).nextStartedActivityForResult
        // The second open passes the tapped position, 2, as selectedItem.
        assertEquals(2, again.intent.getIntExtra("selectedItem", -1))
        val back = Robolectric.buildActivity(ArticleDetailToolbarSwipeActivity::class.java, again.intent).setup().get()
        back.findViewById<RecyclerView>(R.id.detail_pager).scrollToPosition(0)
        settle()
        back.finish()
        // Page 0 comes back as -555 rather than 0, and the list below treats -555 as page 0.
        assertEquals(-555, shadowOf(back).resultCode)
        shadowOf(activity).receiveResult(again.intent, -555, null)
        settle()
        assertEquals(0, shown())
        assertTrue(dots.getChildAt(0).isSelected)
    }
}
