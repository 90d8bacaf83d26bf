/*
 * Builds an ArticleDetailToolbarUp for the section, colors it with the section's detail toolbar
 * background and lays it over mContent at the top end corner, sized to its content. Its items are
 * registered so their favorite state follows the current page.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.data.Settings;

/** Article detail with its toolbar at the top, over the page's end side. */
public class ArticleDetailToolbarUpActivity extends ArticleDetailBaseActivity {

    @Override
    protected void initToolbar() {
        ArticleDetailToolbarUp toolbar = new ArticleDetailToolbarUp(this);
        toolbar.initUI(this, mSectionId, this);
        toolbar.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(mSectionId));
        mContent.addView(toolbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addToolbarItems(toolbar.getItemsList());
    }
}
