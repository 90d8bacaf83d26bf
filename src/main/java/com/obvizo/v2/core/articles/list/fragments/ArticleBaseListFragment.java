/*
 * Base behavior for vertical article lists. On resume, when the section allows ads and the ads
 * module is active, it creates a native ads manager once and only refreshes it on later resumes.
 * When that manager reports an ad with a valid index, the ad is stored and spliced into a copy of
 * the items before they reach the adapter. A cell click opens the detail activity chosen by the
 * section's detail template. The click passes the ids of the non-ad items and the clicked item's
 * index.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The "base" implementation for all the views/templates that
 * represent an Articles list.
 */
public abstract class ArticleBaseListFragment extends AbsBaseListFragment implements AdsManagerListener {

    private static final String TAG = ArticleBaseListFragment.class.getSimpleName();

    /**
     * Created on the first resume with ads allowed, then reused; a fragment whose section disables
     * ads never creates it.
     */
    protected IAdsBannerManager bannerManager;
    /**
     * Last ad reported with a non-negative index; null until onAdExists accepts one.
     */
    protected GBNativeAd mGBNativeAd;

    @Override
    public void onResume() {
        super.onResume();

        // The else binds to the inner null check. With ads off, nothing happens; with ads on, the
        // first resume builds the manager and later resumes call refreshBanner.
        if (!Settings.getGbsettingsSectionsAdsDisabled(mSectionId) && AdsModuleManager.getInstance().isModuleActivated())
            if (bannerManager == null)
                bannerManager = AdsModuleManager.getInstance()
                        .getBridgeImplementation()
                        .buildFacebookNativeAdsManager(getActivity(), ArticleBaseListFragment.this);
            else
                bannerManager.refreshBanner(getActivity());
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator object, int position) {

        // Position is taken from the section's items, which never hold the native ad (only the
        // adapter's copy does), so it is the item's index in the id list below.
        int selectedItem = getmItemsList().indexOf(object.getObjectData());
        Intent detailIntent;

        // Only the three toolbar templates are matched; any other template value opens the classic
        // detail activity.
        final SettingsConstants.TemplateType type = Settings.getGbsettingsSectionDetailTemplate(mSectionId);

        if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            detailIntent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
        } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            detailIntent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
        } else if (type == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            detailIntent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
        } else {
            detailIntent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
        }

        final ArrayList<String> itemsIds = new ArrayList<>();
        for (GBItem c : getmItemsList()) {
            // Null entries and items of type "facebooknativead" are left out of the id list sent
            // to the detail screen.
            if (c != null
                    && !c.getType().equals("facebooknativead")) {
                itemsIds.add(c.getId());
            }
        }
        // These extras carry the id list, the subsection index, the clicked index and the section
        // id; note that the section id goes under the key "sectionIndex".
        detailIntent.putStringArrayListExtra("items_ids", itemsIds);

        detailIntent.putExtra("subsectionIndex", mSubsectionIndex);
        detailIntent.putExtra("selectedItem", selectedItem);
        detailIntent.putExtra("sectionIndex", mSectionId);

        final Activity act = getActivity();
        act.startActivity(detailIntent);
        // Replaces the default transition with the lateral forward animations; it must follow
        // startActivity.
        act.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    protected void onUpdateAdapterData(List<Object> items) {
        // Any earlier copy of the ad is removed first, so a refresh never shows it twice. If the
        // index is at or past the end, the ad is appended. Otherwise it is inserted at its index.
        // With five items and index 2, it lands at position 2; with three items and index 5, it
        // lands at position 3. The list passed in is changed in place.
        if (mGBNativeAd != null) {
            if (items.contains(mGBNativeAd))
                items.remove(mGBNativeAd);

            if (items.size() < mGBNativeAd.getIndex() + 1)
                items.add(mGBNativeAd);
            else
                items.add(mGBNativeAd.getIndex(), mGBNativeAd);
        }

        super.onUpdateAdapterData(items);
    }

    /**
     * A failure leaves any ad stored earlier in place.
     */
    @Override
    public void onAdFailed() {
        //do nothing
    }

    @Override
    public void onAdExists(View nativeAdView) {
        //do nothing
    }

    /**
     * Null ads and ads with a negative index are ignored. The ad is inserted into a new list, so
     * the section's own item list never holds it.
     */
    @Override
    public void onAdExists(GBNativeAd nativeAdView) {
        if (nativeAdView != null && nativeAdView.getIndex() >= 0) {
            mGBNativeAd = nativeAdView;
            onUpdateAdapterData(new ArrayList<>(getmItemsList()));
        }
    }
}
