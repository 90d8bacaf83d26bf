/*
 * A Fragment base that puts a full-size content frame and the section's navbar together in one
 * FrameLayout root. The section and navigation ids travel in the arguments. createBundle writes
 * them and fills the fields at once, and onCreate reads them back, so a recreated fragment gets
 * them again before onCreateView builds the navbar from them. Subclasses can override
 * isNavbarCollapsed for the compact bar. They call attachNavbarToScroll only after onCreateView,
 * because mNavbar is null until then.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.GBNavbar;
import com.obvizo.v2.core.common.views.ObservableScrollView;

/**
 * A section screen under the section's navbar: subclasses inflate their content into contentView,
 * which the navbar overlays.
 */
public class SimpleNavbarFragment extends Fragment {

    public static final String TAG = SimpleNavbarFragment.class.getSimpleName();

    private static final String SECTION_ID_BUNDLE = "sectionId";
    private static final String NAVIGATION_ID_BUNDLE = "navigationId";

    protected String mSectionId;
    protected int mNavigationId = -1;
    protected ViewGroup contentView;
    protected GBNavbar mNavbar;

    /** Stores the section and navigation ids as this fragment's arguments, and returns them. */
    public Bundle createBundle(String sectionId, int navigationId) {
        // Existing arguments are reused, so other keys put there earlier stay in the bundle that
        // setArguments receives.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(SECTION_ID_BUNDLE, sectionId);
        args.putInt(NAVIGATION_ID_BUNDLE, navigationId);
        setArguments(args);
        // The fields are filled now as well, so the caller can read them before onCreate runs.
        recoverBundle(args);
        return args;
    }

    protected void recoverBundle(Bundle args) {
        if (args != null) {
            mSectionId = args.getString(SECTION_ID_BUNDLE);
            // A missing key gives -1, the same value the field starts with.
            mNavigationId = args.getInt(NAVIGATION_ID_BUNDLE, -1);
        }
    }

    public boolean isNavbarCollapsed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        contentView = new FrameLayout(requireContext());
        // The content is added first, so the navbar that generateNavbar adds to root later draws
        // above it.
        root.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Passing false for transparent keeps the navbar's settings background color.
        mNavbar = NavbarUtils.generateNavbar(requireActivity(), mSectionId, mNavigationId, isNavbarCollapsed(), false, root);
        return root;
    }

    /** The navbar follows the scroll of the given view. */
    protected void attachNavbarToScroll(ObservableScrollView scrollView) {
        // A threshold of 0 lifts the navbar on any scrollY above 0. The helper itself is not kept:
        // the listener registered on the scroll view holds the navbar.
        new NavbarScrollHelper.Builder(mNavbar).setScrollView(scrollView).setAnimThreshold(0).build();
    }
}
