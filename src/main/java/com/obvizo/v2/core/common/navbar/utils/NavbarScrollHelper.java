/*
 * Ties a navbar's elevation to a scroll view's position. The builder only collects the navbar, the
 * scroll view and the threshold. build registers a scroll listener, and nothing else holds the
 * helper afterwards. With threshold 0, scrollY 1 gives the 4dp elevation and scrollY 0 gives none.
 */
package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.v2.core.common.navbar.views.GBNavbar;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;

/** Lifts the navbar (it casts a shadow) once the content has scrolled past the threshold. */
public class NavbarScrollHelper {

    private NavbarScrollHelper(Builder builder) {
        final GBNavbar navbar = builder.mNavbar;
        final int threshold = builder.mThreshold;
        // The elevation is converted from dp once, with the navbar's density, when build runs.
        final float elevation = UiUtils.convertDpToPixel(4, navbar.getContext());
        // A scroll view must have been set on the builder, or this call has nothing to register
        // on.
        builder.mScrollView.addOnScrollChangedListener(scrollY -> navbar.setElevation(scrollY > threshold ? elevation : 0));
    }

    public static class Builder {
        private final GBNavbar mNavbar;
        private ObservableScrollView mScrollView;
        private int mThreshold;

        public Builder(GBNavbar navbar) {
            mNavbar = navbar;
        }

        public Builder setScrollView(ObservableScrollView scrollView) {
            mScrollView = scrollView;
            return this;
        }

        public Builder setAnimThreshold(int threshold) {
            mThreshold = threshold;
            return this;
        }

        public NavbarScrollHelper build() {
            return new NavbarScrollHelper(this);
        }
    }
}
