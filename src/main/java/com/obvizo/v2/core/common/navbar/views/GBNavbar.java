/*
 * A FrameLayout with a full-size title TextView under a row of buttons on the left. The height is
 * fixed at construction from the collapsed flag. NavbarUtils uses it as the layout height, and
 * addLeftButton uses it as each button's square size.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

/** The bar on top of a screen: a title and buttons on its left. */
public class GBNavbar extends FrameLayout {

    private final TextView mTitle;
    private final LinearLayout mLeftButtons;
    private final int mHeight;

    /** A collapsed navbar is the compact one; an expanded one is taller, with a larger title. */
    public GBNavbar(Context context, String sectionId, boolean collapsed) {
        super(context);
        // The height is 56dp when collapsed and 96dp when expanded.
        mHeight = collapsed ? NavbarUtils.getCollapsedNavbarHeight(sectionId) : UiUtils.convertDpToPixel(96, context);
        setBackgroundColor(Settings.getGbsettingsNavbarBackgroundcolor());
        mTitle = new TextView(context);
        mTitle.setTextColor(Settings.getGbsettingsNavbarTitlecolor());
        mTitle.setTextSize(collapsed ? 18 : 26);
        int padding = UiUtils.convertDpToPixel(56, context);
        // The 56dp padding on both sides keeps a centered title clear of a button the collapsed
        // height wide.
        mTitle.setPadding(padding, 0, padding, 0);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLeftButtons = new LinearLayout(context);
        // The row is added after the title, so its buttons draw above the title and receive
        // touches first.
        addView(mLeftButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setTitle(String title, boolean centered) {
        mTitle.setText(title);
        mTitle.setGravity(centered ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void addLeftButton(CommonNavbarButton button, OnClickListener listener) {
        button.setOnClickListener(listener);
        // Each button is a square of the bar's height, for example 96dp by 96dp on an expanded
        // bar.
        mLeftButtons.addView(button, new LinearLayout.LayoutParams(mHeight, mHeight));
    }

    public int getNavBarHeight() {
        return mHeight;
    }
}
