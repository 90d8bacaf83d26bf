/*
 * Robolectric shadows that link an in-process MediaSession to the MediaControllers built on its
 * token. When the real session token is read, the session shadow registers itself in a map keyed
 * by that token. A controller constructed with a registered token joins that session's controller
 * list and gets its current metadata. Metadata changes and session events are then pushed to every
 * linked controller. Transport controls find the session again through their controller's token
 * and call methods on the session's callback stub. The token has to be read before the controller
 * is built, or the controller stays unlinked.
 */
package com.obvizo.v2.core.common.music

import android.content.Context
import android.media.MediaMetadata
import android.media.session.ISessionCallback
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Process
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/*
 * Test shadows (robolectric.properties) standing in for the system's media session service, which
 * Robolectric lacks: a MediaController of an in-process session gets its metadata and events, and
 * its transport controls reach the session's callback, as on a device.
 */

@Implements(MediaSession::class)
class LinkedMediaSession {
    /**
     * The MediaSession this shadow wraps, set by Robolectric.
     */
    @RealObject lateinit var real: MediaSession
    /**
     * The last metadata set, handed to controllers that link later.
     */
    internal var metadata: MediaMetadata? = null
    internal val controllers = ArrayList<LinkedMediaController>()

    @ForType(MediaSession::class)
    interface Original { @Direct fun getSessionToken(): MediaSession.Token }

    @Implementation
    fun getSessionToken(): MediaSession.Token = reflector(Original::class.java, real).getSessionToken().also { sessions[it] = this }

    @Implementation
    fun setMetadata(value: MediaMetadata?) {
        metadata = value
        // Pushes the new value to each linked controller and its callbacks.
        controllers.forEach { it.executeOnMetadataChanged(value) }
    }

    @Implementation
    fun sendSessionEvent(event: String, extras: Bundle?) = controllers.forEach { c -> c.callbacks.forEach { it.onSessionEvent(event, extras) } }

    companion object {
        /**
         * Shared by all sessions, so a controller can find its session from the token alone.
         */
        val sessions = HashMap<MediaSession.Token, LinkedMediaSession>()
    }
}

@Implements(MediaController::class)
class LinkedMediaController : ShadowMediaController() {
    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        // A token that is not in the map leaves the controller unlinked. Copying the metadata here
        // lets a controller created after setMetadata still see it.
        LinkedMediaSession.sessions[token]?.let { it.controllers.add(this); setMetadata(it.metadata) }
    }
}

@Implements(MediaController.TransportControls::class)
class LinkedTransportControls {
    @RealObject lateinit var real: MediaController.TransportControls

    /**
     * Gets the owning MediaController through the inner class's this$0 field and takes its session
     * token. It then reads the registered session's mCbStub and runs the given callback method on
     * it, with "controller" as the package name and this process's pid and uid.
     */
    private fun send(call: ISessionCallback.(String, Int, Int) -> Unit) {
        val token = ReflectionHelpers.getField<MediaController>(real, "this$0").sessionToken
        // getValue throws if no session registered this token.
        ReflectionHelpers.getField<ISessionCallback>(LinkedMediaSession.sessions.getValue(token).real, "mCbStub")
            .call("controller", Process.myPid(), Process.myUid())
    }

    /**
     * Each control forwards to the ISessionCallback method of the same action, with its own
     * arguments added after the caller details.
     */
    @Implementation fun play() = send { p, pid, uid -> onPlay(p, pid, uid) }
    @Implementation fun pause() = send { p, pid, uid -> onPause(p, pid, uid) }
    @Implementation fun stop() = send { p, pid, uid -> onStop(p, pid, uid) }
    @Implementation fun skipToNext() = send { p, pid, uid -> onNext(p, pid, uid) }
    @Implementation fun skipToPrevious() = send { p, pid, uid -> onPrevious(p, pid, uid) }
    @Implementation fun seekTo(pos: Long) = send { p, pid, uid -> onSeekTo(p, pid, uid, pos) }
    @Implementation fun playFromMediaId(id: String, extras: Bundle?) = send { p, pid, uid -> onPlayFromMediaId(p, pid, uid, id, extras) }
    @Implementation fun sendCustomAction(action: String, args: Bundle?) = send { p, pid, uid -> onCustomAction(p, pid, uid, action, args) }
}
