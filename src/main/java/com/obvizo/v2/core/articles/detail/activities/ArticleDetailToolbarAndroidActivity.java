/*
 * Builds the section's toolbar buttons as ToolbarAndroidItem views, each zero wide with weight 1
 * so they share the row's width equally. It colors the row with the section's detail toolbar
 * background and appends it as the last child of mRoot.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.widget.LinearLayout;

import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.data.Settings;

/** Article detail with a row of toolbar buttons under the pages. */
public class ArticleDetailToolbarAndroidActivity extends ArticleDetailBaseActivity {

    @Override
    protected void initToolbar() {
        LinearLayout row = createItemsRow((iconName, type) -> {
            ToolbarAndroidItem item = new ToolbarAndroidItem(this);
            item.initUI(mSectionId, this, iconName, this, type);
            item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return item;
        });
        row.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(mSectionId));
        mRoot.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
