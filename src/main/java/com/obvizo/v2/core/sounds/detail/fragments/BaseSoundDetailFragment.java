/*
 * Provides the shared setup of a sound detail page; the configure methods read mSectionId,
 * mSoundId, mSound and the player view, so those must be set before they run. Play, pause and seek
 * go to GBSoundPlayerManager, and updateProgress and updateDuration bring the player's position
 * and length back to the seek bar and time labels, unless the user is dragging the bar.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

/**
 * A sound's detail page: its player (play/pause and seek through GBSoundPlayerManager, following
 * the player's position), its content in a web view, and its cover opening the image.
 */
public abstract class BaseSoundDetailFragment extends Fragment {

    /** Opens a detail image: the cover's image url in a viewer. */
    class OpenPhotoJavascriptInterface {
        /**
         * Opens the url from MusicService.toAbsoluteUrl in whatever app handles ACTION_VIEW; with
         * no such app, the exception is caught and nothing happens.
         */
        void showDetailGalleryImage(String imageUrl, boolean animated, int y, int height, int imageHeight, int imageWidth) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MusicService.toAbsoluteUrl(imageUrl))));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    String mSectionId;
    String mSoundId;
    int mTextFontSize;
    int mSubsectionIndex;
    GBSound mSound;

    ObservableScrollView mScrollView;
    ObservableWebView mWebView;
    SoundPodcastPlayer mPlayer;
    View mPlayButton;
    SeekBar mSeekBar;
    View mProgressBar;
    GBAdBannerContainerView mAdView;

    OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    String mHeaderImageId;

    /**
     * True while the user's finger is on the seek bar, so updateProgress then leaves the bar and
     * elapsed text to the drag.
     */
    private boolean mUserSeeking;

    abstract void initAdView();

    void configureOpenPhotoInterface() {
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface();
        // The header image id is the sound's thumbnail url, or null when no sound is set yet.
        mHeaderImageId = mSound != null ? mSound.getOriginalThumbnail() : null;
    }

    void configureWebView() {
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The sound's HTML loads against the API base url, so relative links and images in it
        // resolve against that host; mSound must not be null here.
        mWebView.loadDataWithBaseURL(Settings.getGbsettingsApiBaseurl(), mSound.getContent(), "text/html", "utf-8", null);
    }

    /** The cover moves at half the scroll speed as the page scrolls. */
    void setOnScrollCallListener() {
        // getView() is read once here, so this must run after the fragment's view exists.
        // Scrolling 200 px moves the cover 100 px down, so it trails the content.
        final View thumbContainer = getView().findViewById(R.id.thumb_container);
        mScrollView.addOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                thumbContainer.setTranslationY(scrollY / 2f);
            }
        });
    }

    void configureSoundPlayerView() {
        mPlayButton = mPlayer.findViewById(R.id.player_play_button);
        mSeekBar = mPlayer.findViewById(R.id.player_seekbar);
        mProgressBar = mPlayer.findViewById(R.id.player_progress);

        // One tint from the section's settings colors the button background and the seek bar's
        // track and thumb.
        ColorStateList tint = ColorStateList.valueOf(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton.setBackgroundTintList(tint);
        mSeekBar.setProgressTintList(tint);
        mSeekBar.setThumbTintList(tint);

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses only when this page's sound is the one playing and the button is
                // selected; any other case, including another sound playing, calls play with this
                // section and sound.
                if (isSongCurrentlyPlayed() && mPlayButton.isSelected()) {
                    GBSoundPlayerManager.INSTANCE.pause();
                } else {
                    GBSoundPlayerManager.INSTANCE.play(mSectionId, mSound);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag only the elapsed text follows the thumb; the player is not moved
                // until the finger lifts.
                if (fromUser) mPlayer.setElapsed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before seeking so the player's next position update can move
                // the bar again; progress is in milliseconds because updateDuration sets the bar's
                // max to the duration in ms.
                mUserSeeking = false;
                GBSoundPlayerManager.INSTANCE.seek(seekBar.getProgress());
            }
        });
    }

    boolean isSongCurrentlyPlayed() {
        PlayerSound sound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
        // The playing sound counts as this page's only when both its sound id and its section id
        // match this fragment's.
        return sound != null && sound.getSoundId().equals(mSoundId) && sound.getSectionId().equals(mSectionId);
    }

    void updateProgress(Long positionMillis) {
        if (mUserSeeking) return;
        // Progress and max share milliseconds, so a 3 minute sound sits at 90000 of 180000 halfway
        // through.
        mSeekBar.setProgress(positionMillis.intValue());
        mPlayer.setElapsed(positionMillis);
    }

    void updateDuration(PlayerSound sound) {
        mSeekBar.setMax((int) sound.getDurationMillis());
        mPlayer.setDuration(sound.getDurationMillis());
    }
}
