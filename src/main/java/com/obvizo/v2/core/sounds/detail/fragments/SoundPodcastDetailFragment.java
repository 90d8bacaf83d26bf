/*
 * Shows one podcast sound as a full-screen page with a shaped cover image, a title, an optional
 * date, an optional equalizer animation and a player, each styled from per-section Settings looked
 * up by mSectionId. newInstance stores only ids and sizes in the arguments, and recoverBundle
 * turns the sound id back into mSound through the DataManager detail cache, so that entry must
 * exist before onCreateView runs. onCreateView subscribes to three LiveData streams of the shared
 * GBSoundPlayerManager and turns player state, position and finish events into button, seek bar,
 * progress and equalizer changes. Subscription content also gets a premium sticker and, when not a
 * full version, a covering restricted view.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

/**
 * Classic podcast sound detail, with the cover, the title, the date and a player.
 */
public class SoundPodcastDetailFragment extends BaseSoundDetailFragment {

    /* ******************************************** LOG ********************************************/

    private static final String TAG = SoundPodcastDetailFragment.class.getSimpleName();

    /* **************************************** ATTRIBUTES *****************************************/

    private PremiumStickerView mPremiumStickerView;

    /**
     * Created on every onCreateView even when the equalizer setting is off, so updatePlayerStatus
     * can call start and stop on it without a null check. It is only attached to the layout when
     * the setting is on.
     */
    private EqualizatorLayout mEqualizatorLayout;

    /* ************************************* LIFE CYCLE ********************************************/

    public SoundPodcastDetailFragment() {
        // recoverBundle does nothing for a null bundle. The arguments are read again in onCreate,
        // where those set by newInstance are attached.
        recoverBundle(getArguments());
    }

    /**
     * Creates the fragment displaying the given sound
     *
     * @return a new SoundPodcastDetailFragment
     */
    public static SoundPodcastDetailFragment newInstance(String sectionId, GBSound sound, int textFontSize, int subsectionIndex) {
        SoundPodcastDetailFragment f = new SoundPodcastDetailFragment();

        // These keys must match the ones read in recoverBundle. Only the sound id is stored, not
        // the GBSound, and sound must be non-null because getId is called on it.
        Bundle detailsBundle = new Bundle();
        detailsBundle.putString("section_id", sectionId);
        detailsBundle.putString("sound_id", sound.getId());
        detailsBundle.putInt("text_size", textFontSize);
        detailsBundle.putInt("subsection_index", subsectionIndex);
        f.setArguments(detailsBundle);

        return f;
    }

    /**
     * Recover information from the bundle
     */
    private void recoverBundle(Bundle bundle) {
        if(bundle != null) {
            mSectionId = bundle.getString("section_id");
            mSoundId = bundle.getString("sound_id");
            mTextFontSize = bundle.getInt("text_size");
            mSubsectionIndex = bundle.getInt("subsection_index");
            // The sound is resolved by id from the detail cache and cast to GBSound. The cached
            // item must therefore be a GBSound or this cast throws.
            mSound = (GBSound) DataManager.instance().getItemFromCacheForDetails(mSoundId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are kept when the fragment is recreated, but fields are not, so reading them
        // here restores mSectionId, mSoundId and mSound each time.
        recoverBundle(getArguments());

        // Runs in onCreate, before onCreateView builds the thumbnail click handler that calls
        // mOpenPhotoJavascriptInterface.
        configureOpenPhotoInterface();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sound_podcast_detail_classic_fragment, container, false);

        Resources res = GBApplication.getAppResources();

        // Views initialisation
        final LinearLayout soundContainer = rootView.findViewById(R.id.sound_container);
        final RelativeLayout playerPageLayout = rootView.findViewById(R.id.player_page);

        mScrollView = rootView.findViewById(R.id.sound_scrollview);
        // The list background color and its separate opacity setting are merged into one ARGB
        // color by addOpacity.
        mScrollView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                                                          Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        final int statusBarHeight = res.getDimensionPixelSize(R.dimen.statusbar_height);
        // The page height is the screen height minus the status bar. For example, a 1920 px
        // display with a 72 px status bar gives a 1848 px tall player page.
        playerPageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, res.getDisplayMetrics().heightPixels - statusBarHeight));

        // Thumbnail creation
        final LinearLayout thumbContainer = rootView.findViewById(R.id.thumb_container);
        final GBImageView thumb = rootView.findViewById(R.id.sound_thumb);
        final RelativeLayout soundThumbContainer = rootView.findViewById(R.id.sound_thumb_container);

        // Shape setup
        GBSettingsShape sectionShape = Settings.getGbsettingsSectionsShape(mSectionId);
        // With the cover radius flag on, the radius is half of the thumb size plus border width.
        // For example, 200 px plus 8 px gives 104, which rounds the cover into a circle. The
        // shape's type and radius are set before it is used for both the inner radius and the
        // outline below.
        if(Settings.getGbsettingsSectionDetailCoverRadius(mSectionId)) {
            sectionShape.setType(GBUIShape.ShapeType.CUSTOM);
            sectionShape.setRadius((getResources().getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size) + getResources().getDimensionPixelSize(R.dimen.sound_classic_cover_border_w))/2);
        }
        GBUiUtils uiUtils = GBUiUtils.INSTANCE;
        // The inner radius is derived from the section shape with a 4.0 inset, converted to dp,
        // then truncated to an int, so any fraction is dropped.
        int shapeRadius = (int) UiUtils.convertPixelsToDp((int) uiUtils.getInnerRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(sectionShape), 4.0F));

        // Thumbnail shape and clipping mask on its container
        GBSettingsShape shape = new GBSettingsShape();
        shape.setType(GBUIShape.ShapeType.CUSTOM);
        shape.setRadius(shapeRadius);
        // The image gets its own CUSTOM shape with the inner radius. The container, meanwhile, is
        // clipped with the outer section shape, so the image corners follow the container's
        // corners inside the border.
        thumb.setGBSettingsShape(shape);

        soundThumbContainer.setClipToOutline(true);
        soundThumbContainer.setOutlineProvider(uiUtils.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(sectionShape), true, true, true, true));

        // Image load
        DataManager.instance().loadItemImage(mSound.getOriginalThumbnail(), thumb, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        // Event handler
        if (mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
            // The listener is only attached when an original thumbnail URL is present. A sound
            // that only shows the default image therefore never opens the gallery.
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The diaporama setting is checked on each click, not once when the listener
                    // is attached.
                    if(!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        float density = getResources().getDisplayMetrics().density;

                        // Thumbnail position and height in dp
                        int y = Math.round((v.getTop() + thumbContainer.getTop() + playerPageLayout.getTop() + soundContainer.getTop()) / density);
                        int height = Math.round(v.getHeight() / density);
                        int imwidth = 0;
                        int imheight = 0;

                        // Both image dimensions are passed as zero. y and height are the on-screen
                        // position and size in dp computed above.
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, y, height, imheight, imwidth);
                    }
                }
            });
        }

        if(Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
            // The cover border uses the player tint at a fixed 0.25 opacity, painted as the
            // clipped container's background.
            soundThumbContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), 0.25F));
        }

        // Display song title
        TextView title = rootView.findViewById(R.id.sound_title);

        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        // mSound is dereferenced here without a null check, so it must have been found in the
        // cache by this point.
        title.setText(mSound.getTitle());

        // Display song date
        if(Settings.getGbsettingsSectionsDetailShowInfo(mSectionId)) {
            // The date view is only looked up and styled when the show-info setting is on.
            TextView dateText = rootView.findViewById(R.id.sound_date);

            dateText.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
            dateText.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
            dateText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
            // The date is formatted with one shared output format constant, not a per-section one.
            dateText.setText(mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound.getDate()));
        }

        // Equalizer init
        LinearLayout equalizatorContainer = rootView.findViewById(R.id.llMainContainerEqualizator);
        mEqualizatorLayout = new EqualizatorLayout(getActivity());
        int color = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float alpha = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        int equalizerColor = UiUtils.addOpacity(color, alpha);
        mEqualizatorLayout.setColorEqualizator(equalizerColor);

        // Color and opacity are applied to the equalizer before this check, so a disabled
        // equalizer is still configured but never shown.
        if(Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId)) {
            equalizatorContainer.addView(mEqualizatorLayout);
        }

        // Must run before the first updatePlayerStatus below, which dereferences mPlayButton,
        // mSeekBar and mProgressBar.
        setupPlayer(rootView);

        // Init webview
        mWebView = rootView.findViewById(R.id.sound_webview);

        // Initial player status
        updatePlayerStatus(PlayerStatus.STOPPED);

        // Observers are bound to the view lifecycle, so a recreated view replaces them.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {

                // Full state, including duration, is applied only when this page's sound is the
                // one playing. For any other sound, only STOPPED is forwarded, so another sound
                // starting leaves this page alone while a global stop still resets it.
                boolean isCurrentSound = isSongCurrentlyPlayed();
                if (isCurrentSound) {
                    updatePlayerState(playerState);
                } else if (playerState.getStatus() == PlayerStatus.STOPPED) {
                    updatePlayerStatus(playerState.getStatus());
                }
            }
        });

        GBSoundPlayerManager.INSTANCE.getCurrentSoundPositionMillis().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long currentPositionMillis) {
                boolean isCurrentSound = isSongCurrentlyPlayed();
                // Position ticks for other sounds are ignored, so the seek bar only moves for this
                // page's sound.
                if (isCurrentSound) {
                    updateProgress(currentPositionMillis);
                }
            }
        });

        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(getViewLifecycleOwner(), new Observer<SoundEventData>() {
            @Override
            public void onChanged (SoundEventData eventData) {
                if (eventData != null) {
                    // A SOUND_FINISHED event resets this page to STOPPED without checking which
                    // sound finished.
                    if (eventData.getEventType() == SoundEventType.SOUND_FINISHED) {
                        updatePlayerStatus(PlayerStatus.STOPPED);
                    }
                }
            }
        });

        // Restricted content
        if (mSound != null && mSound.isAvailableForSubscription()) {
            // Premium sticker
            mPremiumStickerView = rootView.findViewById(R.id.sound_premium_sticker);
            // mPremiumStickerView is assigned just above because configurePremiumSticker
            // dereferences it.
            configurePremiumSticker();

            // Obtrusive view
            if (!mSound.isFullVersion()) {
                RestrictedObstrusiveView restrictedObstrusiveView = rootView.findViewById(R.id.sound_obstrusive_view);
                restrictedObstrusiveView.initUI(mSectionId);
                // The top padding is increased by the collapsed navbar height on top of the
                // layout's own padding, so the restricted view's content starts below the bar.
                restrictedObstrusiveView.setPadding(restrictedObstrusiveView.getPaddingLeft(),
                        restrictedObstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        restrictedObstrusiveView.getPaddingRight(),
                        restrictedObstrusiveView.getPaddingBottom());
                restrictedObstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        // configureWebView runs before super.onStart, so the web view is configured before the
        // base class's start logic.
        configureWebView();
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init advert banner
        if (getUserVisibleHint()) {
            // The banner is set up here only when the visible hint is true. initAdView's null
            // guard keeps any later call from setting it up twice.
            initAdView();
        }
        // The scroll listener is set in onViewCreated, after onCreateView has assigned
        // mScrollView.
        setOnScrollCallListener();
    }

    /* ***************************************** GENERAL *******************************************/

    /**
     * Setup the player view (elapsed time, play pause button, loading icon)
     *
     */
    private void setupPlayer(View rootView) {
        mPlayer = rootView.findViewById(R.id.sound_player);

        // configureSoundPlayerView is called after mPlayer is assigned from this layout.
        configureSoundPlayerView();
    }

    private void updatePlayerState(PlayerState playerState) {
        // Both early returns skip the status update too, so a null state or no current sound
        // leaves the controls unchanged.
        if (playerState == null) {
            return;
        }

        final PlayerSound currentSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
        if (currentSound == null) {
            return;
        }

        // The duration is refreshed from the currently playing sound before the status changes the
        // controls.
        updateDuration(currentSound);

        updatePlayerStatus(playerState.getStatus());
    }

    private void updatePlayerStatus(PlayerStatus status) {
        // PLAYING selects the button, which gets the pause description, and starts the equalizer.
        // PAUSED and STOPPED give the play description. LOADING disables the button and seek bar,
        // shows the progress bar and leaves the description unchanged. STOPPED also disables the
        // seek bar and resets its progress to 0.
        switch (status) {
            case PLAYING:
                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                // Start equalizer animation
                mEqualizatorLayout.start();
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
                break;
            case PAUSED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);

                mEqualizatorLayout.stop();

                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            case LOADING:
                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);

                mEqualizatorLayout.stop();
                break;
            case STOPPED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setEnabled(false);
                mSeekBar.setProgress(0);

                mEqualizatorLayout.stop();

                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            default:
                break;
        }
    }

    private void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);

        // Background, padding and alignment
        float alpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The section list opacity is applied to a fully transparent black base color through
        // addOpacity.
        mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(0x00000000, alpha));
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        int verticalPadding = UiUtils.convertDpToPixel(10);
        // Horizontal padding comes from a dimension resource and the top uses 10 dp converted to
        // pixels. The bottom uses the horizontal value.
        mPremiumStickerView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, horizontalPadding);
        mPremiumStickerView.setAlignment("center");
    }

    @Override
    void initAdView() {
        // Once mAdView is set, later calls do nothing, even if the sound or user state changes. A
        // call made before the view exists is skipped and can be retried.
        if (mAdView == null && getView() != null) {
            mAdView = getView().findViewById(R.id.ad_view);

            // The banner is only initialized for full-version sounds and users whose ads are not
            // disabled. Otherwise the ad view is found but left untouched.
            if (mSound != null && mSound.isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
                mAdView.initializeAdBanner(mSectionId);
            }
        }
    }

}
