/*
 * Checks the article detail screens opened from section lists. Each section opens its own detail
 * activity class, and page 1 of the pager shows the tapped article. The toolbar's share, comment,
 * favorite and font buttons each have their effect checked. openSecondArticle taps the list's
 * second row, follows the intent this starts and builds that activity. page and textSize read
 * views from the pager.
 */
package com.obvizo.v2.core.articles.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.sacredheartclon.R
import com.obvizo.v2.core.articles.all
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailBaseActivity
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity
import com.obvizo.v2.core.articles.list
import com.obvizo.v2.core.articles.settle
import com.obvizo.v2.core.articles.startSection
import com.obvizo.v2.core.articles.tap
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType
import com.obvizo.v2.core.data.content.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleDetailTest {

    /** The detail that a tap on the section list's second article opens. */
    private fun openSecondArticle(section: String): Pair<ArticleDetailBaseActivity, Intent> {
        // startSection returns once the list holds at least one entry that is not a native ad.
        val activity = startSection(section).get()
        // Scrolled first so the row at position 1 is laid out; findViewHolderForAdapterPosition
        // returns null for a position with no bound view.
        list(activity).scrollToPosition(1)
        settle()
        tap(list(activity).findViewHolderForAdapterPosition(1)!!.itemView)
        val intent = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<ArticleDetailBaseActivity>
        return Robolectric.buildActivity(type, intent).setup().get() to intent
    }

    /**
     * findViewByPosition returns null for a page that is not laid out, so this fails unless the
     * position is on screen.
     */
    private fun ArticleDetailBaseActivity.page(position: Int) =
        findViewById<RecyclerView>(R.id.detail_pager).layoutManager!!.findViewByPosition(position)!!

    /**
     * The content text size on page 1, the tapped article, in pixels.
     */
    private fun ArticleDetailBaseActivity.textSize() = page(1).findViewById<TextView>(R.id.article_detail_content).textSize

    @Test
    fun eachDetailShowsTheSelectedArticleAndActsOnEveryToolbarButton() {
        for ((section, type) in listOf("news" to ArticleDetailToolbarUpActivity::class.java,
                "stories" to ArticleDetailToolbarSwipeActivity::class.java,
                "events" to ArticleDetailToolbarAndroidActivity::class.java,
                "prayers" to ArticleDetailClassicActivity::class.java)) {
            val (detail, intent) = openSecondArticle(section)
            assertEquals(type, detail.javaClass)
            // items_ids lists the article ids of the pager's pages; index 1 is the tapped article,
            // the one page 1 shows.
            val article = DataManager.instance().getItemFromCacheForDetails(intent.getStringArrayListExtra("items_ids")!![1])
            assertEquals(article.title, detail.page(1).findViewById<TextView>(R.id.article_detail_title).text.toString())
            assertEquals(article.content, detail.page(1).findViewById<TextView>(R.id.article_detail_content).text.toString())

            val items = detail.window.decorView.all<CommonToolbarItem>()
            // Each detail type must show these five toolbar items in this order.
            assertEquals(listOf(ItemType.SHARE, ItemType.COMMENT, ItemType.FAVORITE, ItemType.FONT_MINUS, ItemType.FONT_PLUS), items.map { it.type })
            // Taps the inner toolbar_item view of the first item of that type.
            fun press(type: ItemType) = tap(items.first { it.type == type }.findViewById(R.id.toolbar_item))

            press(ItemType.SHARE)
            val chooser = shadowOf(detail).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            // The shared text is the title, a newline and the article URL.
            assertEquals(article.title + "\n" + article.url, send.getStringExtra(Intent.EXTRA_TEXT))

            press(ItemType.COMMENT)
            val page = shadowOf(detail).nextStartedActivity
            // Comment opens the article URL with a view intent.
            assertEquals(Intent.ACTION_VIEW to Uri.parse(article.url), page.action to page.data)

            val favorite = items.first { it.type == ItemType.FAVORITE }
            val bookmarks = detail.getSharedPreferences("GB_bookmarks", Context.MODE_PRIVATE)
            press(ItemType.FAVORITE)
            assertTrue(favorite.findViewById<android.view.View>(R.id.toolbar_item).isSelected)
            // Bookmarks are stored as a set of article ids under "ids" in GB_bookmarks; a second
            // press empties the set.
            assertEquals(setOf(article.id), bookmarks.getStringSet("ids", null))
            press(ItemType.FAVORITE)
            assertFalse(favorite.isSelected)
            assertEquals(emptySet<String>(), bookmarks.getStringSet("ids", null))

            // Plus then minus must return exactly to the starting size.
            val size = detail.textSize()
            press(ItemType.FONT_PLUS)
            assertTrue(detail.textSize() > size)
            press(ItemType.FONT_MINUS)
            assertEquals(size, detail.textSize())
        }
    }

    @Test
    fun favoriteFollowsThePageAndFontSizeStaysInBounds() {
        // The events section opens ArticleDetailToolbarAndroidActivity.
        val (detail, _) = openSecondArticle("events")
        val items = detail.window.decorView.all<CommonToolbarItem>()
        val favorite = items.first { it.type == ItemType.FAVORITE }
        tap(favorite.findViewById(R.id.toolbar_item))
        val pager = detail.findViewById<RecyclerView>(R.id.detail_pager)
        // Page 0 is a different article that was not bookmarked, so the favorite state follows the
        // page in view.
        pager.scrollToPosition(0)
        settle()
        assertFalse(favorite.isSelected)
        pager.scrollToPosition(1)
        settle()
        assertTrue(favorite.isSelected)

        // Divides by 16 so the size can be compared in the screen's own units, on the assumption
        // that the starting size is 16 of them.
        val scale = detail.textSize() / 16
        repeat(10) { tap(items.first { it.type == ItemType.FONT_PLUS }.findViewById(R.id.toolbar_item)) }
        // Ten presses of plus stop at 28 units, and twenty presses of minus stop at 12, so the
        // size stays between those bounds.
        assertEquals(28 * scale, detail.textSize())
        repeat(20) { tap(items.first { it.type == ItemType.FONT_MINUS }.findViewById(R.id.toolbar_item)) }
        assertEquals(12 * scale, detail.textSize())
    }
}
