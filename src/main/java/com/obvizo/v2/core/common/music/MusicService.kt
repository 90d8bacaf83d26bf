/*
 * A MediaBrowserServiceCompat that owns one MediaPlayer and one MediaSessionCompat. Commands
 * arrive through SessionCallback. A new media id goes through load, which resets the player,
 * publishes buffering and prepares asynchronously; the prepared listener then publishes the real
 * duration and starts playback. Every state change passes through setState, which also works out
 * the skip actions from the playlist and refreshes the notification. onCreate hands the session
 * token to GBSoundPlayerManager, which holds commands back until then.
 */
package com.obvizo.v2.core.common.music

import android.app.Notification
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.data.Settings

/**
 * Plays the sounds: a media session whose callback drives a MediaPlayer on the sound's audio url.
 * A media id is "sectionId/itemId"; the playlist is the section's sounds. The metadata carries the
 * keys MusicNotificationManager reads, and the service runs in the foreground with its notification.
 */
class MusicService : MediaBrowserServiceCompat() {

    private lateinit var session: MediaSessionCompat
    private lateinit var notificationManager: MusicNotificationManager
    private lateinit var player: MediaPlayer

    /**
     * Null means nothing is loaded for the notification; it is set by load and cleared by the
     * reset action.
     */
    private var mediaId: String? = null
    private var sectionId: String? = null
    private var sound: GBSound? = null
    /**
     * True only between the prepared listener and the next reset. It gates start, seek and the
     * reported position.
     */
    private var prepared = false
    /**
     * The last published state, so listeners can publish it again with setState(state).
     */
    private var state = PlaybackStateCompat.STATE_NONE

    private var playlistSectionId: String? = null
    /**
     * The item ids of the sounds in playlistSectionId, in the order they were loaded.
     */
    private val playlist = ArrayList<String>()

    override fun onCreate() {
        super.onCreate()
        player = MediaPlayer()
        player.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
        player.setOnPreparedListener {
            prepared = true
            // The duration is known now and replaces the 0 that load published.
            session.setMetadata(createMetadata(it.duration.toLong()))
            start()
        }
        // Publishing the same state again sends the session the position after the seek.
        player.setOnSeekCompleteListener { setState(state) }
        player.setOnCompletionListener {
            // Stopped makes setState report position 0.
            setState(PlaybackStateCompat.STATE_STOPPED)
            session.sendSessionEvent(SoundEventType.SOUND_FINISHED.name, null)
        }
        session = MediaSessionCompat(this, "MusicService")
        session.setCallback(SessionCallback())
        sessionToken = session.sessionToken
        notificationManager = MusicNotificationManager(this)
        // This comes after setCallback because the manager may replay a pending command right
        // away.
        GBSoundPlayerManager.onSessionCreated(session.sessionToken)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without a media button key event, such as the manager's plain start, is
        // ignored here.
        MediaButtonReceiver.handleIntent(session, intent)
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The manager is told first, so it stops sending commands before the player and session
        // are released.
        GBSoundPlayerManager.onSessionDestroyed()
        notificationManager.stopNotification()
        player.release()
        session.release()
        super.onDestroy()
    }

    // Only the app browses: the sounds are not offered to other apps
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) =
        if (clientPackageName == packageName) BrowserRoot("root", null) else null

    /**
     * Nothing can be browsed: any parent gets an empty list.
     */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) =
        result.sendResult(ArrayList())

    fun startForegroundForMusicService(id: Int, notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The three-argument overload with a service type exists from Android Q on.
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(id, notification)
        }
    }

    fun stopForegroundForMusicService(removeNotification: Boolean) =
        stopForeground(if (removeNotification) STOP_FOREGROUND_REMOVE else STOP_FOREGROUND_DETACH)

    private fun load(section: String, item: GBSound) {
        // The notification's buttons are registered for one section (stop or pause): start anew
        if (section != sectionId) notificationManager.stopNotification()
        mediaId = createMediaId(section, item.id)
        sectionId = section
        sound = item
        // Clearing prepared makes onPlay and onSeekTo do nothing until the new sound is prepared.
        prepared = false
        player.reset()
        // Duration 0 lets the manager switch to the new sound before it is prepared.
        session.setMetadata(createMetadata(0))
        setState(PlaybackStateCompat.STATE_BUFFERING)
        loadPlaylist(section)
        try {
            player.setDataSource(toAbsoluteUrl(item.audio))
            player.prepareAsync()
        } catch (e: Exception) {
            // If setDataSource or prepareAsync throws, the player stays unprepared and the stopped
            // state is published.
            setState(PlaybackStateCompat.STATE_STOPPED)
        }
    }

    private fun start() {
        session.isActive = true
        player.start()
        setState(PlaybackStateCompat.STATE_PLAYING)
    }

    private fun loadPlaylist(section: String) {
        // Within the same section the playlist is kept and not loaded again.
        if (section == playlistSectionId) return
        playlistSectionId = section
        playlist.clear()
        DataManager.instance().loadSectionItems(section) { items ->
            if (section != playlistSectionId) return@loadSectionItems
            // A null result clears playlistSectionId, so the next load of this section tries
            // again; meanwhile the playlist stays empty.
            if (items == null) playlistSectionId = null
            items?.filterIsInstance<GBSound>()?.mapTo(playlist) { it.id }
            // The state is published again so the skip actions match the new playlist.
            setState(state)
        }
    }

    private fun createMetadata(durationMillis: Long): MediaMetadataCompat {
        // The sound must already be set. load sets it before either call can happen.
        val item = sound!!
        return MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Settings.getGbsettingsSectionsTitle(sectionId))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMillis)
                .putString("__SECTION_ID__", sectionId)
                .putString("__PLAYLIST_ID__", sectionId)
                .putString("__UNFORMATTED_ID__", item.id)
                .putString("__LARGE_THUMBNAIL__", toAbsoluteUrl(item.originalThumbnail))
                .build()
    }

    /** Publishes the state (with the skips the playlist allows) and updates the notification. */
    private fun setState(newState: Int) {
        state = newState
        var actions = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP or
                PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
        // With playlist [a, b, c], sound b (index 1) gets both skips, a gets only next, c only
        // previous, and a sound not in the list (-1) gets neither.
        val index = playlist.indexOf(sound?.id)
        if (index > 0) actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        if (index >= 0 && index < playlist.size - 1) actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        // The position is 0 when unprepared or stopped. The speed is 0 unless playing, and the
        // manager's ticker projects from both.
        val position = if (prepared && state != PlaybackStateCompat.STATE_STOPPED) player.currentPosition.toLong() else 0L
        session.setPlaybackState(PlaybackStateCompat.Builder().setActions(actions)
                .setState(state, position, if (state == PlaybackStateCompat.STATE_PLAYING) 1f else 0f).build())
        // Only a loaded sound gets a notification. After ACTION_RESET, mediaId is null, so only
        // later loads bring it back.
        if (mediaId != null) notificationManager.startNotification(sectionId, sectionId)
    }

    private inner class SessionCallback : MediaSessionCompat.Callback() {

        override fun onPlayFromMediaId(id: String?, extras: Bundle?) {
            // For the same id, when prepared, playback resumes where the player is instead of
            // loading again.
            if (id == mediaId && prepared) return start()
            // With limit 2 only the first slash splits, so the item id may contain slashes. An id
            // without a slash gives one part and loads nothing.
            val ids = id?.split("/", limit = 2) ?: return
            val item = DataManager.instance().getItemFromCacheForDetails(ids.last())
            if (ids.size == 2 && item is GBSound) load(ids[0], item)
        }

        override fun onPlay() {
            if (prepared) start()
        }

        override fun onPause() {
            if (player.isPlaying) {
                player.pause()
                setState(PlaybackStateCompat.STATE_PAUSED)
            }
        }

        // The player keeps what it loaded: playing again goes on from there
        override fun onStop() {
            if (player.isPlaying) player.pause()
            setState(PlaybackStateCompat.STATE_STOPPED)
        }

        override fun onSeekTo(pos: Long) {
            // The position is narrowed to Int because MediaPlayer.seekTo takes milliseconds as an
            // int.
            if (prepared) player.seekTo(pos.toInt())
        }

        override fun onSkipToNext() = skip(1)

        override fun onSkipToPrevious() = skip(-1)

        // Stops without keeping anything loaded: playing again loads the sound anew
        override fun onCustomAction(action: String?, extras: Bundle?) {
            if (action != "ACTION_RESET") return
            player.reset()
            prepared = false
            mediaId = null
            setState(PlaybackStateCompat.STATE_STOPPED)
            notificationManager.stopNotification()
        }

        private fun skip(step: Int) {
            val index = playlist.indexOf(sound?.id)
            // A skip goes through onPlayFromMediaId, so the neighbor is loaded fresh; a step
            // outside the playlist does nothing.
            if (index >= 0 && index + step in playlist.indices) onPlayFromMediaId(createMediaId(sectionId!!, playlist[index + step]), null)
        }
    }

    companion object {
        fun createMediaId(sectionId: String, itemId: String) = "$sectionId/$itemId"

        /** A backend url ("/audio/x.wav") made whole with the settings' base url. */
        @JvmStatic
        fun toAbsoluteUrl(url: String?) = if (url != null && url.startsWith("/")) Settings.getGbsettingsApiBaseurl() + url else url
    }
}
