package com.obvizo.v2.core.common.activities;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.AdsAppOpenManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.modules.ads.data.OpenAdState;

/**
 * A screen of the app: it counts itself among the started screens (none started: the app is in
 * the background), keeps the stats running while a screen shows, tracks a page view of its section
 * on each resume, and shows the app-open ad when the app comes back after long enough.
 */
public abstract class GBBaseActivity extends FragmentActivity {

    /**
     * Shared by all screens; set only when the last started screen stops, so the first launch
     * shows no background ad.
     */
    private static boolean sInBackground;

    protected String mSectionId;

    private boolean mShowOpenAdWhenLoaded;

    @Override
    protected void onStart() {
        super.onStart();
        // Checked before the increment: a count of zero means this screen is the first to start
        // after all had stopped.
        if (GBApplication.getCounterStateForBackground() == 0 && sInBackground) {
            sInBackground = false;
            if (AdsAppOpenManager.INSTANCE.shouldShowBackgroundAd()) showOpenAd();
        }
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
    }

    @Override
    protected void onStop() {
        // Decremented first, so zero here means no screen is left started.
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
            sInBackground = true;
            // The background time lets the manager decide, on return, whether enough time has
            // passed for an ad.
            AdsAppOpenManager.INSTANCE.setBackgroundTimestamp();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    /** Loads an app-open ad, when there is one to have, and shows it once loaded. */
    protected void showOpenAd() {
        if (!AdsAppOpenManager.INSTANCE.checkOpenAdAvailability()) return;
        mShowOpenAdWhenLoaded = true;
        LiveData<OpenAdState> openAdState = AdsAppOpenManager.INSTANCE.getOpenAdStateLive();
        if (openAdState != null) {
            // Observers from an earlier call are dropped, so repeated calls never stack up ad
            // shows.
            openAdState.removeObservers(this);
            openAdState.observe(this, state -> {
                if (state == OpenAdState.LOADED && mShowOpenAdWhenLoaded) {
                    // Cleared before showing, so later LOADED states from this request do not show
                    // the ad again.
                    mShowOpenAdWhenLoaded = false;
                    AdsAppOpenManager.INSTANCE.showAd();
                }
            });
        }
        // The observer is in place before the fetch, so the LOADED state is delivered to this
        // screen.
        AdsAppOpenManager.INSTANCE.fetchAd(true);
    }
}
