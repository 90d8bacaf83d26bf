package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adnetwork.sdk.AdBannerView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;

/** Holds a section's ad banner. */
public class GBAdBannerContainerView extends FrameLayout {

    public GBAdBannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a banner, unless the section's ads are off or the ads module is not on. */
    public void initializeAdBanner(String sectionId) {
        boolean shown = !Settings.getGbsettingsSectionsAdsDisabled(sectionId) && AdsModuleManager.getInstance().isModuleActivated();
        // Old banners are removed first, so calling this again never stacks a second banner.
        removeAllViews();
        if (shown) addView(new AdBannerView(getContext()));
        // GONE rather than INVISIBLE, so a hidden banner takes no room in the layout.
        setVisibility(shown ? VISIBLE : GONE);
    }
}
