/*
 * A process-wide singleton that stands between the screens and MusicService. Every command goes
 * through send. When a controller exists, the command goes straight to the session's transport
 * controls. Otherwise the command is parked in pending and the service is started, and
 * onSessionCreated (called from the service's onCreate) builds the controller and replays it. The
 * controller callback turns session metadata, playback state and session events into the three
 * LiveData streams. While the sound plays, a main-looper ticker estimates the position every 500
 * ms. onSessionDestroyed drops the controller, so the next command starts the service again.
 */
package com.obvizo.v2.core.common.music

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.content.GBSound

/**
 * The app's side of the player: sends the commands to MusicService's media session (starting the
 * service first when needed) and publishes what the session reports: state, position, events.
 */
object GBSoundPlayerManager {

    private val state = MutableLiveData<PlayerState>()
    private val position = MutableLiveData<Long>()
    private val events = MutableLiveData<SoundEventData?>()
    val playerStateLiveData: LiveData<PlayerState> get() = state
    val currentSoundPositionMillis: LiveData<Long> get() = position
    val soundEventDispatcherLiveData: LiveData<SoundEventData?> get() = events
    var currentSoundPlaying: PlayerSound? = null
        private set

    private var controller: MediaControllerCompat? = null
    /**
     * Only one command is kept: a second command sent before the session is up replaces the first.
     */
    private var pending: ((MediaControllerCompat.TransportControls) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())

    private val ticker = object : Runnable {
        override fun run() {
            // The loop ends once the controller is gone or playback has left the playing state;
            // onPlaybackStateChanged posts it again.
            val playback = controller?.playbackState ?: return
            if (playback.state != PlaybackStateCompat.STATE_PLAYING) return
            // The position is projected from the session's last report. For example, 10000 ms
            // reported 1500 ms ago at speed 1.0 gives 11500.
            val elapsed = SystemClock.elapsedRealtime() - playback.lastPositionUpdateTime
            position.value = playback.position + (elapsed * playback.playbackSpeed).toLong()
            handler.postDelayed(this, 500)
        }
    }

    private val callback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // Metadata without the section key is ignored and leaves currentSoundPlaying as it
            // was. The duration is 0 from the service's load and becomes the real length once the
            // sound is prepared.
            val sectionId = metadata?.getString("__SECTION_ID__") ?: return
            currentSoundPlaying = PlayerSound(sectionId, metadata.getString("__UNFORMATTED_ID__"),
                    metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
        }

        override fun onPlaybackStateChanged(playback: PlaybackStateCompat?) {
            val status = when (playback?.state) {
                PlaybackStateCompat.STATE_PLAYING -> PlayerStatus.PLAYING
                PlaybackStateCompat.STATE_PAUSED -> PlayerStatus.PAUSED
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_CONNECTING -> PlayerStatus.LOADING
                else -> PlayerStatus.STOPPED
            }
            state.value = PlayerState(status)
            // The published position jumps to the reported one, or to 0 when there is no playback
            // state.
            position.value = playback?.position ?: 0L
            // The ticker is removed before it is posted again, so only one loop runs however many
            // state changes arrive.
            handler.removeCallbacks(ticker)
            if (status == PlayerStatus.PLAYING) handler.postDelayed(ticker, 500)
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            if (event == SoundEventType.SOUND_FINISHED.name) {
                // Told to the screens observing now only: a screen that comes later must not see it
                events.value = SoundEventData(SoundEventType.SOUND_FINISHED)
                events.value = null
            }
        }
    }

    /** Plays the sound of the section, or goes on with it when it is the one loaded. */
    fun play(sectionId: String, sound: GBSound) {
        val current = currentSoundPlaying
        // Only a different section or sound replaces currentSoundPlaying, with a duration of 0.
        // The same sound keeps its known duration.
        if (current == null || current.sectionId != sectionId || current.soundId != sound.id) {
            currentSoundPlaying = PlayerSound(sectionId, sound.id, 0)
        }
        // For the id it already holds and has prepared, the service just resumes instead of
        // loading again.
        send { it.playFromMediaId(MusicService.createMediaId(sectionId, sound.id), null) }
    }

    fun pause() = send { it.pause() }

    fun seek(positionMillis: Long) = send { it.seekTo(positionMillis) }

    private fun send(command: (MediaControllerCompat.TransportControls) -> Unit) {
        val c = controller
        if (c != null) {
            command(c.transportControls)
        } else {
            pending = command
            // The service's onCreate calls onSessionCreated, which replays the parked command.
            val context = GBApplication.getAppContext()
            context.startService(Intent(context, MusicService::class.java))
        }
    }

    /** MusicService's session is up: commands go to it from now on. */
    fun onSessionCreated(token: MediaSessionCompat.Token) {
        // The callback is registered before the pending command runs, so the state changes it
        // causes reach the LiveData.
        controller = MediaControllerCompat(GBApplication.getAppContext(), token).apply { registerCallback(callback) }
        pending?.invoke(controller!!.transportControls)
        pending = null
    }

    /** The service is gone, and its player with it. */
    fun onSessionDestroyed() {
        controller?.unregisterCallback(callback)
        controller = null
        handler.removeCallbacks(ticker)
        // The position and currentSoundPlaying keep their last values; only the state is reset.
        state.value = PlayerState(PlayerStatus.STOPPED)
    }
}
