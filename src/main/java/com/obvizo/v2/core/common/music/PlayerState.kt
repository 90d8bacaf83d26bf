package com.obvizo.v2.core.common.music

enum class PlayerStatus { PLAYING, PAUSED, LOADING, STOPPED }

data class PlayerState(val status: PlayerStatus)

/** The sound the player holds: its section, its item id and its length (0 until known). */
data class PlayerSound(val sectionId: String, val soundId: String, val durationMillis: Long)

/**
 * The name is the session event string that MusicService sends and GBSoundPlayerManager matches,
 * so renaming it changes both ends.
 */
enum class SoundEventType { SOUND_FINISHED }

data class SoundEventData(val eventType: SoundEventType)
