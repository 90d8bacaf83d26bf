/*
 * Adds to SimpleNavbarFragment's view a RecyclerView that fills contentView below the navbar, and
 * a centered progress view tinted with the navbar color. Each onCreateView makes one
 * loadSectionItems call. Its callback hides the progress view, keeps the items in mItemsList and
 * passes a copy to onUpdateAdapterData, where subclasses can insert entries. generateAdapter picks
 * the adapter, and taps on non-ad cells reach processOnCellClick.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListRecyclerAdapter;
import com.obvizo.v2.core.common.views.swiperefresh.LoadMoreView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A section's list under its navbar: loads the section's items from the backend (a spinner shows
 * meanwhile) and shows them in a vertical list; a tap on an item's cell goes to processOnCellClick.
 */
public abstract class AbsBaseListFragment extends SimpleNavbarFragment {

    protected int mSubsectionIndex;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    private GBBaseRecyclerAdapter mAdapter;
    /**
     * The last loaded section items, without any entries a subclass inserted; getmItemsList
     * returns this live list.
     */
    private final List<GBItem> mItemsList = new ArrayList<>();

    public Bundle createOrGetBundle() {
        // Without arguments, a fresh Bundle is returned that is not attached to the fragment.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first: it builds contentView and mNavbar, which the steps below use.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Context context = requireContext();
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Ad cells are the ad's own: only item cells open a detail.
        mAdapter = generateAdapter(context, new GBBaseAdapterConfigs(mSectionId, (view, indicator, position) -> {
            if (!(indicator.getObjectData() instanceof GBNativeAd)) processOnCellClick(view, indicator, position);
        }), mSectionId);
        mRecyclerView.setAdapter(mAdapter);
        contentView.addView(mRecyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LoadMoreView loadMoreView = new LoadMoreView(context);
        loadMoreView.setProgressColor(Settings.getGbsettingsNavbarBackgroundcolor());
        // Added after the list, so the FrameLayout draws it on top.
        contentView.addView(loadMoreView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Needs the FrameLayout params that addView gave the list, since it casts them.
        setTemplateMargins(0, 0, 0, 0, true);

        DataManager.instance().loadSectionItems(mSectionId, items -> {
            loadMoreView.setVisibility(View.GONE);
            // On a null result the spinner still hides, and the list keeps what it showed before,
            // which is nothing on the first load.
            if (items != null) {
                mItemsList.clear();
                mItemsList.addAll(items);
                // A copy is passed so that entries a subclass inserts do not reach mItemsList.
                onUpdateAdapterData(new ArrayList<>(items));
            }
        });
        return root;
    }

    /** Margins of the list; belowNavbar moves it down by the navbar's height. */
    public void setTemplateMargins(int left, int top, int right, int bottom, boolean belowNavbar) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Example: top 10 with a navbar 120 px high gives a top margin of 130.
        lp.setMargins(left, top + (belowNavbar ? mNavbar.getNavBarHeight() : 0), right, bottom);
        mRecyclerView.setLayoutParams(lp);
    }

    protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        return new ArticlesListRecyclerAdapter(context, configs);
    }

    /** Shows the entries: the section's items, and whatever a subclass placed among them. */
    protected void onUpdateAdapterData(List<Object> items) {
        ((ArticlesListRecyclerAdapter) mAdapter).setObjects(items);
    }

    public List<GBItem> getmItemsList() {
        return mItemsList;
    }

    /**
     * Called only for cells whose data is not a GBNativeAd.
     */
    protected abstract void processOnCellClick(View v, GBRecyclerViewIndicator object, int position);
}
