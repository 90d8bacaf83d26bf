/*
 * Places an ArticleDetailToolbarSwipe column, 64 dp wide and full height, at the end of mContent.
 * It gives the pager an end margin of the same width so the column does not cover pages, and
 * registers the toolbar's items so their favorite state follows the page.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/** Article detail with its toolbar as a column on the end side of the pages. */
public class ArticleDetailToolbarSwipeActivity extends ArticleDetailBaseActivity {

    @Override
    protected void initToolbar() {
        ArticleDetailToolbarSwipe toolbar = new ArticleDetailToolbarSwipe(this);
        toolbar.initUI(this, mSectionId, this);
        int width = UiUtils.convertDpToPixel(64, this);
        mContent.addView(toolbar, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END));
        ((FrameLayout.LayoutParams) mPager.getLayoutParams()).setMarginEnd(width);
        addToolbarItems(toolbar.getItemsList());
    }
}
