/*
 * Shows the profile screen for a section, swapping between a logged-in view and a not-logged-in
 * view as the user's login state changes. onCreateView inflates the profile layout into the base
 * fragment's contentView, and onViewCreated then finds its views, so the two must run in that
 * order. onViewCreated also applies the section's background colour, hooks the navbar to the
 * scroll view and pads the content below the collapsed navbar. It then observes the login selector
 * from the user store and initialises both child views with the section id.
 */
package com.obvizo.v2.classicV3.core.users.profile.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedLoggedView
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedNotLoggedView
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.data.Settings

class ProfileListAdvancedFragment : SimpleNavbarFragment() {

    /**
     * Layout resource that onCreateView inflates into the base fragment's contentView.
     */
    private val ID = R.layout.profile_list_advanced

    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mProfileContainer: LinearLayout
    private lateinit var mProfileNotLoggedView: ProfileListAdvancedNotLoggedView
    private lateinit var mProfileLoggedView: ProfileListAdvancedLoggedView

    init {
        recoverBundle(arguments)
    }

    /**
     * Reports the navbar as collapsed, which matches the collapsed-navbar height added as top
     * padding in onViewCreated.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    /**
     * Builds and returns a separate fragment instance, not this one, with the section id and -1
     * stored through createBundle.
     */
    fun newInstance(sectionId: String): ProfileListAdvancedFragment {
        val profileListAdvancedFragment = ProfileListAdvancedFragment()
        profileListAdvancedFragment.createBundle(sectionId, -1)
        return profileListAdvancedFragment
    }

    /**
     * The base view is created first so that contentView exists, and the profile layout is
     * attached inside it. The returned view is the base view, which now holds the profile content.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(ID, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These lookups succeed only because onCreateView has already inflated the profile layout
        // into contentView.
        mScrollView = view.findViewById(R.id.profile_scroll_view)
        mProfileContainer = view.findViewById(R.id.profile_container)
        mProfileNotLoggedView = view.findViewById(R.id.profile_not_logged_view)
        mProfileLoggedView = view.findViewById(R.id.profile_logged_view)

        // Uses the section's list background colour, or Color.WHITE when the settings give none.
        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE)
        mScrollView.setBackgroundColor(backgroundColor)
        attachNavbarToScroll(mScrollView)

        // Keep the content below the collapsed navbar
        mProfileContainer.setPadding(mProfileContainer.paddingLeft,
                mProfileContainer.paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                mProfileContainer.paddingRight, mProfileContainer.paddingBottom)

        // The observer is bound to this fragment's lifecycle, and each emitted login value calls
        // manageProfileView. Until the first value arrives, both views keep the visibility set in
        // the layout.
        UserV3StoreManagement.getSelectorStore().selectorIsLoggedIn().observe(this, Observer<Boolean> { isUserLoggedIn -> manageProfileView(isUserLoggedIn) })

        // Both views are initialised whatever the login state is, so a later login change only
        // needs to toggle visibility.
        mProfileNotLoggedView.initUI(mSectionId)
        mProfileLoggedView.initUI(mSectionId)
    }

    /**
     * Exactly one of the two views is shown. GONE is used so that the hidden view takes no layout
     * space.
     */
    fun manageProfileView(isUserLoggedIn: Boolean) {
        if (isUserLoggedIn) {
            mProfileNotLoggedView.visibility = View.GONE
            mProfileLoggedView.visibility = View.VISIBLE
        } else {
            mProfileNotLoggedView.visibility = View.VISIBLE
            mProfileLoggedView.visibility = View.GONE
        }
    }
}
