package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the sounds: a media session whose callback drives a MediaPlayer on the sound's audio url.
 * A media id is "sectionId/itemId"; the playlist is the section's sounds. The metadata carries the
 * keys MusicNotificationManager reads, and the service runs in the foreground with its notification.
 */
public class MusicService extends MediaBrowserServiceCompat {

    private static final String ACTION_RESET = "ACTION_RESET";

    private MediaSessionCompat mSession;
    private MediaPlayer mPlayer;
    private MusicNotificationManager mNotificationManager;

    private String mMediaId;
    private String mSectionId;
    private GBSound mSound;
    private boolean mPrepared;
    private int mState = PlaybackStateCompat.STATE_NONE;

    private String mPlaylistSectionId;
    private final List<String> mPlaylist = new ArrayList<>();

    public static String createMediaId(String sectionId, String itemId) {
        return sectionId + "/" + itemId;
    }

    /** A backend url ("/audio/x.wav") made whole with the settings' base url. */
    public static String toAbsoluteUrl(String url) {
        return url != null && url.startsWith("/") ? Settings.getGbsettingsApiBaseurl() + url : url;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mSession.setMetadata(createMetadata(mp.getDuration()));
                start();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(PlaybackStateCompat.STATE_STOPPED);
                mSession.sendSessionEvent(SoundEventType.SOUND_FINISHED.name(), null);
            }
        });

        mSession = new MediaSessionCompat(this, "MusicService");
        mSession.setCallback(new SessionCallback());
        setSessionToken(mSession.getSessionToken());
        try {
            mNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        GBSoundPlayerManager.INSTANCE.onSessionCreated(mSession.getSessionToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaButtonReceiver.handleIntent(mSession, intent);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        GBSoundPlayerManager.INSTANCE.onSessionDestroyed();
        mNotificationManager.stopNotification();
        mPlayer.release();
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Only the app browses: the sounds are not offered to other apps
        return getPackageName().equals(clientPackageName) ? new BrowserRoot("root", null) : null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    public void startForegroundForMusicService(int id, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(id, notification);
        }
    }

    public void stopForegroundForMusicService(boolean removeNotification) {
        stopForeground(removeNotification ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH);
    }

    private void load(String sectionId, GBSound sound) {
        // The notification's buttons are registered for one section (stop or pause): start anew
        if (!sectionId.equals(mSectionId)) mNotificationManager.stopNotification();
        mMediaId = createMediaId(sectionId, sound.getId());
        mSectionId = sectionId;
        mSound = sound;
        mPrepared = false;
        mPlayer.reset();
        mSession.setMetadata(createMetadata(0));
        setState(PlaybackStateCompat.STATE_BUFFERING);
        loadPlaylist(sectionId);
        try {
            mPlayer.setDataSource(toAbsoluteUrl(sound.getAudio()));
            mPlayer.prepareAsync();
        } catch (Exception e) {
            setState(PlaybackStateCompat.STATE_STOPPED);
        }
    }

    private void start() {
        mSession.setActive(true);
        mPlayer.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void loadPlaylist(final String sectionId) {
        if (sectionId.equals(mPlaylistSectionId)) return;
        mPlaylistSectionId = sectionId;
        mPlaylist.clear();
        DataManager.instance().loadSectionItems(sectionId, new DataManager.Callback<List<GBItem>>() {
            @Override
            public void onResult(List<GBItem> items) {
                if (!sectionId.equals(mPlaylistSectionId)) return;
                if (items == null) {
                    mPlaylistSectionId = null;
                    return;
                }
                for (GBItem item : items) {
                    if (item instanceof GBSound) mPlaylist.add(item.getId());
                }
                setState(mState);
            }
        });
    }

    private MediaMetadataCompat createMetadata(long durationMillis) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mMediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mSound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Settings.getGbsettingsSectionsTitle(mSectionId))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMillis)
                .putString("__SECTION_ID__", mSectionId)
                .putString("__PLAYLIST_ID__", mSectionId)
                .putString("__UNFORMATTED_ID__", mSound.getId())
                .putString("__LARGE_THUMBNAIL__", toAbsoluteUrl(mSound.getOriginalThumbnail()))
                .build();
    }

    /** Publishes the state (with the skips the playlist allows) and updates the notification. */
    private void setState(int state) {
        mState = state;
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;
        int index = mSound == null ? -1 : mPlaylist.indexOf(mSound.getId());
        if (index > 0) actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        if (index >= 0 && index < mPlaylist.size() - 1) actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        long position = mPrepared && state != PlaybackStateCompat.STATE_STOPPED ? mPlayer.getCurrentPosition() : 0;
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
                .setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f).build());
        if (mMediaId != null) {
            mNotificationManager.startNotification(mSectionId, mSectionId);
        }
    }

    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            if (mediaId.equals(mMediaId) && mPrepared) {
                start();
                return;
            }
            String[] ids = mediaId.split("/", 2);
            GBItem item = ids.length == 2 ? DataManager.instance().getItemFromCacheForDetails(ids[1]) : null;
            if (item instanceof GBSound) load(ids[0], (GBSound) item);
        }

        @Override
        public void onPlay() {
            if (mPrepared) start();
        }

        @Override
        public void onPause() {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            // The player keeps what it loaded: playing again goes on from there
            if (mPlayer.isPlaying()) mPlayer.pause();
            setState(PlaybackStateCompat.STATE_STOPPED);
        }

        @Override
        public void onSeekTo(long pos) {
            if (mPrepared) {
                mPlayer.seekTo((int) pos);
                setState(mState);
            }
        }

        @Override
        public void onSkipToNext() {
            skip(1);
        }

        @Override
        public void onSkipToPrevious() {
            skip(-1);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (ACTION_RESET.equals(action)) {
                // Stops without keeping anything loaded: playing again loads the sound anew
                mPlayer.reset();
                mPrepared = false;
                mMediaId = null;
                setState(PlaybackStateCompat.STATE_STOPPED);
                mNotificationManager.stopNotification();
            }
        }

        private void skip(int step) {
            int index = mSound == null ? -1 : mPlaylist.indexOf(mSound.getId());
            if (index >= 0 && index + step >= 0 && index + step < mPlaylist.size()) {
                onPlayFromMediaId(createMediaId(mSectionId, mPlaylist.get(index + step)), null);
            }
        }
    }
}
