package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.sacredheartclon.R

/** The podcast player: play/pause button with its loading spinner, seek bar, elapsed time and length. */
class SoundPodcastPlayer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val elapsed: TextView
    private val duration: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true)
        elapsed = findViewById(R.id.player_elapsed)
        duration = findViewById(R.id.player_duration)
    }

    fun setElapsed(millis: Long) {
        elapsed.text = format(millis)
    }

    fun setDuration(millis: Long) {
        duration.text = format(millis)
    }

    /**
     * Drops the milliseconds, then prints whole minutes and two-digit seconds: 125400 ms is 125 s,
     * shown as 2:05; hours are not split out, so one hour shows 60:00.
     */
    private fun format(millis: Long) = (millis / 1000).let { String.format("%d:%02d", it / 60, it % 60) }
}
