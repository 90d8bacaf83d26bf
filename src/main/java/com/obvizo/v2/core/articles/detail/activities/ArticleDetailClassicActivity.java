/*
 * Builds the section's toolbar buttons as ClassicToolbarItem views through createItemsRow and adds
 * the row to the navbar, aligned to its end and as tall as the navbar.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;

/** Article detail with its toolbar buttons on the end side of the navbar. */
public class ArticleDetailClassicActivity extends ArticleDetailBaseActivity {

    @Override
    protected void initToolbar() {
        mNavbar.addView(createItemsRow((iconName, type) -> {
            ClassicToolbarItem item = new ClassicToolbarItem(this);
            item.initUI(mSectionId, this, iconName, this, type);
            return item;
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
    }
}
