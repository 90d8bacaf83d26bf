/*
 * A horizontal article list whose display mode travels in the fragment arguments. newInstance
 * stores the mode next to the section and navigation arguments, and recoverBundle reads it back
 * into mMinimalMode. onCreateView then uses the mode and the section settings to show or hide the
 * pager dots and to set the margins. generateAdapter passes the same mode to the minimal adapter.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants.MinimalMode;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListMinimalRecyclerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public class ArticleListMinimalFragment extends ArticleBaseListHorizontalFragment {

    private static final String TAG = ArticleListMinimalFragment.class
            .getSimpleName();

    /**
     * Null when the arguments carry no mode or its recovery failed; onCreateView then applies the
     * non-picture margins.
     */
    private MinimalMode mMinimalMode;

    /**
     * Builds the fragment and stores the mode as a Serializable under the key "MinimalMode" in its
     * argument bundle.
     */
    public static ArticleListMinimalFragment newInstance(String sectionIndex,
                                                         int navigationId, MinimalMode mode) {
        ArticleListMinimalFragment fragment = new ArticleListMinimalFragment();
        fragment.createBundle(sectionIndex, navigationId);
        Bundle args = fragment.createOrGetBundle();
        args.putSerializable("MinimalMode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);
        if (args != null) {
            // A failed cast is caught and logged at debug level, leaving mMinimalMode unchanged.
            try {
                mMinimalMode = (MinimalMode) args
                        .getSerializable("MinimalMode");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = super.onCreateView(inflater, container,
                savedInstanceState);

        // With the pager on, the dots use the section's on color, background color and background
        // opacity; with it off, they are removed.
        if (Settings.getGbsettingsSectionsMinimalShowpager(mSectionId)) {
            enablePagerIndicator(
                    Settings.getGbsettingsSectionsMinimalPagerOncolor(mSectionId),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(mSectionId),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(mSectionId));
        } else {
            disablePagerIndicator();
        }

        // In picture mode the top and bottom margins go to the template, while the left and right
        // ones go only to the indicator dots. The last argument is the negation of
        // shouldContentStartUnderNavbar.
        if (mMinimalMode == MinimalMode.PICTURE) {

            final int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            final int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            final int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            final int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            setTemplateMargins(0, top, 0, bottom, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
            setIndicatorDotsMargins(left, 0, right, bottom);
        } else {
            // Every other mode, including a null mode, gets zero template margins and leaves the
            // dot margins untouched.
            setTemplateMargins(0, 0, 0, 0, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
        }

        return result;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        // The adapter gets the recovered mode, so a null mode reaches the adapter as null.
        return new ArticlesListMinimalRecyclerAdapter(context, configs, sectionId, mMinimalMode);
    }
}
