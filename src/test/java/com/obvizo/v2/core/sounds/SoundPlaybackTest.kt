/*
 * Opens sound detail pages through deep links to the splash activity and drives playback by
 * advancing the main looper's clock. Fake media info gives each sound URL a length and a
 * preparation delay, so idle times step playback from loading to playing to the end. The first
 * play tap starts MusicService, which the test builds by hand and keeps in service until tearDown
 * destroys it. The tests check the page controls, the player status LiveData, the service's
 * MediaPlayer, and the foreground notification with its actions and link back. Notification
 * buttons are pressed by sending their PendingIntents.
 */
package com.obvizo.v2.core.sounds

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.MusicService
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SoundPlaybackTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Stays null until the first play tap; shared by the helpers below within one test.
     */
    private var service: ServiceController<MusicService>? = null

    @Before
    fun setUp() {
        // Read only for its initialisation, before any page is opened.
        TestSupport.backend
        for (sound in listOf("pod1", "pod2", "live1")) {
            // Each sound lasts 3000 ms and takes 400 ms to prepare, so idle(400) moves LOADING to
            // PLAYING, and 3000 ms of playing time reaches the end.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8089/audio/$sound.wav"), ShadowMediaPlayer.MediaInfo(3000, 400))
        }
    }

    @After
    fun tearDown() {
        service?.destroy()
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due; 0 runs only what is already
     * due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(section: String, item: String) =
        open(Intent(Intent.ACTION_VIEW, Uri.parse("sacredheartclon://app#!section=$section&item=$item")))

    /**
     * The deep link is routed into splash_container; this waits until the detail fragment there
     * has a view.
     */
    private fun open(intent: Intent): View {
        val activity = Robolectric.buildActivity(SplashscreenActivity::class.java, intent).setup().get()
        var page: View? = null
        TestSupport.waitFor { page = (activity.supportFragmentManager.findFragmentById(R.id.splash_container) as? SoundPodcastDetailFragment)?.view; page != null }
        return page!!
    }

    /** Taps play on the page; the first tap starts MusicService, which Robolectric leaves to the test. */
    private fun play(page: View) {
        page.findViewById<View>(R.id.player_play_button).performClick()
        if (service == null) {
            val started = shadowOf(app).nextStartedService
            assertEquals(MusicService::class.java.name, started.component!!.className)
            service = Robolectric.buildService(MusicService::class.java, started).create().startCommand(0, 1)
        }
        idle()
    }

    /**
     * The LiveData is expected to have a value once play was requested.
     */
    private fun status() = GBSoundPlayerManager.playerStateLiveData.value!!.status
    /**
     * Reads the service's private player by reflection.
     */
    private fun player() = ReflectionHelpers.getField<MediaPlayer>(service!!.get(), "player")
    /**
     * 103 is the id the service posts the playback notification under.
     */
    private fun notification() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(103)
    private fun tap(action: String) {
        // Finds the action by title and sends its PendingIntent, then idles so the service handles
        // it.
        notification().actions.first { it.title == action }.actionIntent.send()
        idle()
    }

    @Test
    fun soundPagePlaysFollowsAndSeeks() {
        val page = open("podcasts", "pod1")
        val button = page.findViewById<View>(R.id.player_play_button)
        val seekBar = page.findViewById<SeekBar>(R.id.player_seekbar)
        val spinner = page.findViewById<View>(R.id.player_progress)
        val bars = page.findViewById<ViewGroup>(R.id.llMainContainerEqualizator).getChildAt(0) as ViewGroup
        // Equalizer bars rest at scaleY 0.2; any other value means they are animating.
        val barsMoving = { (0 until bars.childCount).any { bars.getChildAt(it).scaleY != 0.2f } }
        assertFalse(button.isSelected || seekBar.isEnabled || barsMoving())

        play(page)
        assertEquals(PlayerStatus.LOADING, status())
        assertTrue(!button.isEnabled && spinner.visibility == View.VISIBLE && !seekBar.isEnabled)

        idle(400)
        assertEquals(PlayerStatus.PLAYING, status())
        assertTrue(button.isSelected && button.isEnabled && seekBar.isEnabled && spinner.visibility == View.GONE)
        assertEquals(3000, seekBar.max)
        idle(1000)
        assertTrue(barsMoving())
        // After 1000 ms of playing time, progress is expected between 500 and 1000 ms.
        assertTrue(seekBar.progress in 500..1000)

        seekBar.progress = 2000
        // The seek is made when tracking stops, so the test calls the listener as a released touch
        // would.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        idle()
        // The 100 ms window allows for time that passes after the seek.
        assertTrue(player().currentPosition in 2000..2100 && seekBar.progress in 2000..2100)

        button.performClick()
        idle()
        assertEquals(PlayerStatus.PAUSED, status())
        assertTrue(!button.isSelected && seekBar.isEnabled && !barsMoving() && !player().isPlaying)

        // Playback resumes from about 2000 ms. After 1500 more ms it passes the 3000 ms end, so
        // the status turns STOPPED and progress goes back to 0.
        play(page)
        idle(1500)
        assertEquals(PlayerStatus.STOPPED, status())
        assertTrue(!button.isSelected && !seekBar.isEnabled && seekBar.progress == 0)

        // The thumbnail opens the item's image URL in an ACTION_VIEW activity.
        page.findViewById<View>(R.id.sound_thumb).performClick()
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("http://localhost:8089/images/pod1.png", viewer.dataString)
    }

    @Test
    fun subscriptionItemIsRestrictedWithoutAd() {
        // pod2 is a subscription item: it shows the premium sticker and the obstructive view, and
        // no ad is added.
        val page = open("podcasts", "pod2")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.sound_premium_sticker).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.sound_obstrusive_view).visibility)
        assertEquals(0, page.findViewById<ViewGroup>(R.id.ad_view).childCount)
    }

    @Test
    fun notificationFollowsPlaybackAndLinksBack() {
        play(open("podcasts", "pod1"))
        // Its channel lets it show
        val manager = app.getSystemService(NotificationManager::class.java)
        // The notification's channel must have LOW importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(notification().channelId).importance)
        idle(400)
        // Pause and Next show only once playing, so the wait follows the 400 ms preparation.
        TestSupport.waitFor { notification().actions.size == 2 }
        assertEquals(listOf("Pause", "Next"), notification().actions.map { it.title })
        assertEquals(103, shadowOf(service!!.get()).lastForegroundNotificationId)

        // The content intent deep-links back to the item. Opening it shows the same sound with
        // play selected, because playback continues.
        val link = shadowOf(notification().contentIntent).savedIntent
        assertEquals(SplashscreenActivity::class.java.name, link.component!!.className)
        assertEquals("sacredheartclon://app#!section=podcasts&item=pod1", link.dataString)
        val page = open(link)
        assertEquals("Homily of the Sunday", page.findViewById<TextView>(R.id.sound_title).text.toString())
        assertTrue(page.findViewById<View>(R.id.player_play_button).isSelected)
    }

    @Test
    fun notificationButtonsReachTheSession() {
        play(open("podcasts", "pod1"))
        idle(400)
        TestSupport.waitFor { notification().actions.size == 2 }
        tap("Pause")
        assertEquals(PlayerStatus.PAUSED, status())
        assertFalse(player().isPlaying)
        assertEquals(listOf("Play", "Next"), notification().actions.map { it.title })
        tap("Play")
        assertEquals(PlayerStatus.PLAYING, status())
        // Next and Previous each load another sound, which needs its own 400 ms of preparation.
        tap("Next")
        idle(400)
        assertEquals("pod2", GBSoundPlayerManager.currentSoundPlaying!!.soundId)
        assertEquals(PlayerStatus.PLAYING, status())
        tap("Previous")
        idle(400)
        assertEquals("pod1", GBSoundPlayerManager.currentSoundPlaying!!.soundId)

        // A live section shows stop: without buffer (the radio's setting) it resets the player
        play(open("radio", "live1"))
        idle(400)
        // A live sound shows only a Pause action; the ?. allows the notification to be missing
        // while it is replaced.
        TestSupport.waitFor { notification()?.actions?.map { it.title } == listOf("Pause") }
        tap("Pause")
        assertEquals(PlayerStatus.STOPPED, status())
        assertNull(notification())

        // with the buffer kept, it only stops: playing goes on from where it was
        val radio = (ReflectionHelpers.getStaticField<ObjectNode>(Settings::class.java, "sRoot").get("sections").first { it["id"].asText() == "radio" } as ObjectNode)
        radio.put("livenobufferwhenstopped", false)
        try {
            play(open("radio", "live1"))
            // Shown anew after the reset, while loading: no time yet
            assertFalse(notification().extras.getBoolean(Notification.EXTRA_SHOW_WHEN))
            // 400 ms of preparation plus 1000 ms of play, so the position checked below is at
            // least 1000.
            idle(1400)
            tap("Pause")
            assertEquals(PlayerStatus.STOPPED, status())
            // The foreground state is dropped but the notification remains, now offering Play.
            assertTrue(shadowOf(service!!.get()).isForegroundStopped)
            assertTrue(player().currentPosition >= 1000)
            assertEquals(listOf("Play"), notification().actions.map { it.title })
        } finally {
            radio.put("livenobufferwhenstopped", true)
        }
    }
}
