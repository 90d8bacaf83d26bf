/*
 * Shows a media-style notification for the music service's session and keeps it in step with that
 * session. It also turns taps on the notification's buttons into transport-control calls by
 * receiving the broadcasts its own PendingIntents send. The constructor binds a
 * MediaControllerCompat to the service's session token. startNotification reads the current
 * metadata and state, builds the notification, registers the controller callback and this
 * receiver, and puts the service in the foreground under id 103. stopNotification undoes those
 * steps. createNotification caches the section id, playlist id and live flag from the metadata,
 * and onReceive and startNotification read them afterwards.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class MusicNotificationManager extends BroadcastReceiver {

    private MusicService mMusicService;
    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;

    private NotificationManagerCompat mNotificationManager;

    /**
     * All five share request code 100, but their actions differ, so each is a separate
     * PendingIntent and FLAG_CANCEL_CURRENT replaces only the one with the same action.
     */
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    private final int mNotificationColor;

    /**
     * Gates registration of the controller callback in updateSessionToken and whether
     * setNotificationPlaybackState adds timing and ongoing details; stopNotification acts only
     * while it is true.
     */
    private boolean mNotificationDisplayed;
    private boolean mIsLiveStream;

    /**
     * These ids and mIsLiveStream are refreshed from metadata on every createNotification call, so
     * they describe the last notification built.
     */
    private String mPlaylistId;
    private String mSectionId;

    /**
     * While registered, metadata changes rebuild and repost the notification under id 103.
     * Playback state changes only store the new state, so the posted notification keeps its old
     * buttons until the next rebuild.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            mPlaybackState = state;

            // Stopped or idle playback releases foreground status with false, which leaves the
            // notification on screen.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                mMusicService.stopForegroundForMusicService(false);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null) {
                mNotificationManager.notify(103, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // A destroyed session is replaced by fetching the service's current token; a
            // RemoteException while doing so is dropped, and the old controller stays in use.
            try {
                updateSessionToken();
            } catch (RemoteException ignored) {
            }
        }
    };

    public MusicNotificationManager(@NonNull MusicService service) throws RemoteException {
        mMusicService = service;
        // Runs first so mController and mTransportControls exist before startNotification uses
        // them; mNotificationDisplayed is still false here, so no callback is registered yet.
        updateSessionToken();

        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        final int flags = IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT);

        mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.sacredheartclon.pause").setPackage(pkg), flags);
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.sacredheartclon.play").setPackage(pkg), flags);
        mStopIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.sacredheartclon.stop").setPackage(pkg), flags);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.sacredheartclon.prev").setPackage(pkg), flags);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.sacredheartclon.next").setPackage(pkg), flags);

        // Clears any notifications this app left posted, so no stale player notification stays
        // beside the one created later.
        mNotificationManager.cancelAll();
    }

    /**
     * Posts the notification and starts tracking the session to keep it
     * updated.
     */
    public void startNotification(String sectionId, String playlistId) {

        // Returns without posting when either id is missing or the section's settings turn the
        // notification player off.
        if (sectionId == null || playlistId == null) return;
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId)) return;

        // Read straight from the controller instead of waiting for callbacks, because the callback
        // may not be registered yet.
        mMetadata = mController.getMetadata();
        mPlaybackState = mController.getPlaybackState();

        // Built as displayed, so the first notification gets its playback state (ongoing, when) too.
        boolean wasDisplayed = mNotificationDisplayed;
        mNotificationDisplayed = true;
        Notification notification = createNotification();
        mNotificationDisplayed = wasDisplayed;

        // display a new notification or update the click intent of the present one
        if (!mNotificationDisplayed || !playlistId.equals(mPlaylistId)) {
            if (notification != null) {
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.sacredheartclon.next");
                // mIsLiveStream was just set by createNotification, so the receiver listens for
                // stop on live sections and pause otherwise, matching the button
                // addPlayPauseAction added.
                filter.addAction(mIsLiveStream ? "com.obvizo.sacredheartclon.stop" : "com.obvizo.sacredheartclon.pause");
                filter.addAction("com.obvizo.sacredheartclon.play");
                filter.addAction("com.obvizo.sacredheartclon.prev");

                // Not exported, so only broadcasts from this app, such as the PendingIntents
                // above, reach onReceive.
                mMusicService.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            }
        }

        if (notification != null) {
            mNotificationDisplayed = true;
            mMusicService.startForegroundForMusicService(103, notification);
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private @NonNull
    String createNotificationChannel(@NonNull String id, @NonNull String name) {
        // Low importance keeps the notification silent. Creating a channel whose id already exists
        // only updates it, so this can run on every build.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager manager = (NotificationManager) GBApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        return id;
    }

    /**
     * Removes the notification and stops tracking the session.
     */
    public void stopNotification() {
        if (mNotificationDisplayed) {
            mNotificationDisplayed = false;

            mController.unregisterCallback(mCb);
            mMusicService.stopForegroundForMusicService(true);

            // unregisterReceiver throws IllegalArgumentException when this receiver was never
            // registered, for example after setStarted(true) without startNotification; the
            // exception is swallowed.
            try {
                mNotificationManager.cancel(103);
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Changes only the flag; it neither posts a notification nor registers the callback or
     * receiver.
     */
    public void setStarted(boolean started) {
        mNotificationDisplayed = started;
    }

    @Override
    public void onReceive(Context context, @NonNull Intent intent) {
        String action = intent.getAction();
        if (action == null) return;

        switch (action) {
            case "com.obvizo.sacredheartclon.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.sacredheartclon.play":
                // Needs mMetadata, which is non-null whenever a notification exists, because
                // createNotification returns null without it.
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case "com.obvizo.sacredheartclon.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.sacredheartclon.prev":
                mTransportControls.skipToPrevious();
                break;
            case "com.obvizo.sacredheartclon.stop": {
                // mSectionId comes from the last createNotification. The section setting chooses
                // between the custom "ACTION_RESET" action and a plain stop().
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                } else {
                    mTransportControls.stop();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Update the state based on a change on the session token. Called either when
     * we are running for the first time or when the media session owner has destroyed the session
     * (see {@link android.media.session.MediaController.Callback#onSessionDestroyed()})
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        // True when the token changed: null to a token, a token to null, or one token to an
        // unequal one. Example: old T1 and fresh null unregister the callback and clear
        // mSessionToken, but keep the old controller.
        if ((mSessionToken == null && freshToken != null) ||
                (mSessionToken != null && !mSessionToken.equals(freshToken))) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // The callback is attached to the new controller only if a notification is
                // showing; otherwise startNotification registers it later.
                if (mNotificationDisplayed) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    private @NonNull
    PendingIntent createContentIntent(@NonNull MediaDescriptionCompat description) {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        // SINGLE_TOP reuses the splash activity when it is already on top instead of stacking
        // another.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink(description)));
        // The link is the intent's data, which counts in PendingIntent matching, so each distinct
        // link gets its own PendingIntent; FLAG_UPDATE_CURRENT refreshes one with the same link.
        return PendingIntent.getActivity(mMusicService, 100, openUI,
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private @NonNull
    String createInternalLink(@NonNull MediaDescriptionCompat description) {
        String mediaId = description.getMediaId();
        String originalMediaId = mMetadata.getString("__UNFORMATTED_ID__");
        String link = "";

        // Both ids must be non-empty; otherwise the method returns an empty link.
        if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(originalMediaId)) {
            // Example: section "s1" and unformatted id "42" give the custom scheme followed by
            // "#!section=s1&item=42" (the media id is "s1/42", not the section id).
            link = String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", mSectionId, originalMediaId);
        }

        return link;
    }

    private Notification createNotification() {

        // Returns null until both metadata and playback state are known; every caller then skips
        // posting.
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
        // String.valueOf turns a missing section id into the text "null" for the settings lookup
        // rather than passing null.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;
        String channelId;
        // Notification channels are only supported on Android O+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel("media_channel", "gb_media_channel");
        } else {
            channelId = "media_channel";
        }
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mMusicService, channelId);

        final MediaDescriptionCompat description = mMetadata.getDescription();
        final String fullImageUrl = mMetadata.getString("__LARGE_THUMBNAIL__");

        // Index of the play/pause button among the actions. It stays 0 unless a previous button is
        // added first. Example: with previous and next enabled the order is prev(0),
        // play/pause(1), next(2), and the compact view shows index 1.
        int playPauseButtonPosition = 0;
        Bitmap art;
        // A thumbnail URL that is not in the cache falls back to the audiotrack drawable, while no
        // URL at all uses the app icon.
        if (fullImageUrl != null && !fullImageUrl.isEmpty()) {
            art = AlbumArtCache.getInstance().getBigImage(fullImageUrl);
            if (art == null) {
                art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
            }
        } else {
            art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
        }

        // If skip to previous action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            playPauseButtonPosition = 1;
        }

        addPlayPauseAction(notificationBuilder);

        // If skip to next action is enabled
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }

        notificationBuilder.setColorized(true);

        // The session token links the notification to the media session so the system can show its
        // controls; the cancel button fires the media-button intent from createActionIntent.
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(playPauseButtonPosition)
                .setMediaSession(mSessionToken)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createActionIntent());

        notificationBuilder
                .setStyle(style)
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

        // A provisional setting; setNotificationPlaybackState turns the chronometer off again when
        // not playing.
        if (!mIsLiveStream) {
            notificationBuilder.setUsesChronometer(true);
        }

        setNotificationPlaybackState(notificationBuilder);
        return notificationBuilder.build();
    }

    /**
     * Request code 0 and the media-button action keep this PendingIntent apart from the five
     * button intents.
     */
    private PendingIntent createActionIntent() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        // The cancel button sends a media-button broadcast with the stop key code to this package.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        return PendingIntent.getBroadcast(mMusicService, 0, intent, IntentUtils.getPendingIntentFlags(0));
    }

    private void addPlayPauseAction(@NonNull NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        // While playing, a live stream gets a stop button and anything else gets pause; in any
        // other state the button plays.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    private void setNotificationPlaybackState(@NonNull NotificationCompat.Builder builder) {

        // Without a displayed notification, foreground status is dropped (the notification is
        // kept), and the builder gets no timing or ongoing flag.
        if (mPlaybackState == null || !mNotificationDisplayed) {
            mMusicService.stopForegroundForMusicService(false);
            return;
        }

        // A negative position means the position is unknown, so the else branch hides the time
        // instead.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // Backdating the timestamp by the position makes the chronometer count from the track
            // start. Example: position 90000 ms sets when to 90 seconds ago, so it shows 1:30.
            // Live streams show the time without a chronometer.
            builder
                    .setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);
            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            builder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
