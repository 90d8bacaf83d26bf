/*
 * Turns the base list into a horizontal pager. After the base view is built, it switches the
 * layout manager to horizontal, attaches a PagerSnapHelper and lays dots along the bottom of
 * contentView. The dot count is reset to the number of entries on each data update, and the
 * selected dot changes when scrolling settles.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.views.PagerIndicatorDots;

import java.util.List;

/**
 * A section's list shown one item per page, swiped horizontally, with pager dots that follow the
 * page shown.
 */
public abstract class AbsBaseListHorizontalFragment extends AbsBaseListFragment {

    private PagerIndicatorDots mDots;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mDots = new PagerIndicatorDots(requireContext());
        contentView.addView(mDots, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The snapped page is looked up only when scrolling goes idle; with no snap view
                // the dots stay as they are. Settling on the third page selects dot 2.
                View page = newState == RecyclerView.SCROLL_STATE_IDLE ? snapHelper.findSnapView(mLayoutManager) : null;
                if (page != null) mDots.selectOnDotPageSelected(mLayoutManager.getPosition(page));
            }
        });
        return result;
    }

    @Override
    protected void onUpdateAdapterData(List<Object> items) {
        super.onUpdateAdapterData(items);
        // Counts every entry passed in, ads included: 4 articles and 1 ad give 5 dots.
        mDots.setDotCount(items.size());
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public PagerIndicatorDots getRecyclerPagerIndicatorDots() {
        return mDots;
    }

    public void enablePagerIndicator(int onColor, int bgColor, float bgOpacity) {
        mDots.setColors(onColor, bgColor, bgOpacity);
        mDots.setVisibility(View.VISIBLE);
    }

    public void disablePagerIndicator() {
        mDots.setVisibility(View.GONE);
    }

    public void setIndicatorDotsMargins(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDots.getLayoutParams();
        // setLayoutParams is called again so that the new margins trigger a layout pass.
        lp.setMargins(left, top, right, bottom);
        mDots.setLayoutParams(lp);
    }
}
