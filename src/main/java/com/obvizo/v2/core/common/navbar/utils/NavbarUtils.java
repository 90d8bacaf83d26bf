package com.obvizo.v2.core.common.navbar.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.views.GBNavbar;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public class NavbarUtils {

    public static int getCollapsedNavbarHeight(String sectionId) {
        // 56 dp for every section.
        return UiUtils.convertDpToPixel(56);
    }

    /**
     * Builds the section's navbar, titled with the section's title, and adds it to the container.
     * The navigation id (-1: none) tells where the screen was reached from.
     */
    public static GBNavbar generateNavbar(Activity activity, String sectionId, int navigationId, boolean collapsed,
                                          boolean transparent, ViewGroup container) {
        GBNavbar navbar = new GBNavbar(activity, sectionId, collapsed);
        if (transparent) navbar.setBackgroundColor(Color.TRANSPARENT);
        navbar.setTitle(Settings.getGbsettingsSectionsTitle(sectionId), true);
        // The navbar sets its own height. It is added after the container's existing children, so
        // it draws over them.
        container.addView(navbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbar.getNavBarHeight()));
        return navbar;
    }
}
