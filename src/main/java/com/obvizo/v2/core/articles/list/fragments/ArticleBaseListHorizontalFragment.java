/*
 * Base behavior for horizontal article lists. A cell click picks the detail activity from the
 * section's template, as the vertical base does. It starts that activity for a result with request
 * code 555 and sets the pageNumberReturn flag. The returned result code is read as a page
 * position: the list scrolls to it and the matching pager dot is selected.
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
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * The base implementation for all the views/templates that
 * represent a horizontal list of Articles.
 */
public abstract class ArticleBaseListHorizontalFragment extends AbsBaseListHorizontalFragment {

    /**
     * Only delegates to the base class; no ad handling takes place here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator object, int position) {

        // -1 when the clicked data is not in the list.
        int selectedItem = getmItemsList().indexOf(object.getObjectData());
        Intent detailIntent;

        // Template dispatch matches the vertical base; unmatched values open the classic activity.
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
            // Ads of type "facebooknativead" and null entries are left out of the ids.
            if (c != null && !c.getType().equals("facebooknativead")) {
                itemsIds.add(c.getId());
            }
        }
        detailIntent.putStringArrayListExtra("items_ids", itemsIds);

        detailIntent.putExtra("subsectionIndex", mSubsectionIndex);
        detailIntent.putExtra("selectedItem", selectedItem);
        detailIntent.putExtra("sectionIndex", mSectionId);
        // Boolean extra that only this horizontal variant sets.
        detailIntent.putExtra("pageNumberReturn", true);

        final Activity actv = getActivity();
        // Started from the fragment, not the activity, so the result comes back to this fragment's
        // onActivityResult under request code 555.
        startActivityForResult(detailIntent, 555);
        // The transition override is still applied on the host activity.
        actv.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the base class.
        if (requestCode == 555) {
            // The result code carries a position. RESULT_OK (-1) and RESULT_CANCELED (0) are
            // ignored, so the first page is returned as -555 and mapped back to 0 here.
            if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                if (resultCode == -555) {
                    resultCode = 0;
                }
                // The same position drives both the recycler scroll and the dot indicator, keeping
                // them in step.
                getRecyclerView().scrollToPosition(resultCode);
                getRecyclerPagerIndicatorDots().selectOnDotPageSelected(resultCode);
            }
        }
    }
}
