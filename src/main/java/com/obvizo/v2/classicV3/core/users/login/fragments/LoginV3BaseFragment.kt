package com.obvizo.v2.classicV3.core.users.login.fragments

import android.os.Bundle
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.data.SettingsConstants

/** A login screen of a section: whether it shows its navbar, and whether the login is optional. */
open class LoginV3BaseFragment : SimpleNavbarFragment() {

    companion object {
        /**
         * Bundle keys read by recoverBundle.
         */
        const val SHOW_FRAGMENT_NAVBAR_BUNDLE = "showFragmentNavbar"
        const val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"
    }

    var mShowFragmentNavbar = false
    var mIsOptionalLogin = false

    override fun recoverBundle(args: Bundle?) {
        super.recoverBundle(args)
        // With null args both flags keep their current values.
        if (args != null) {
            // A missing key keeps the current value, so values set before recoverBundle survive.
            mShowFragmentNavbar = args.getBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, mShowFragmentNavbar)
            mIsOptionalLogin = args.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, mIsOptionalLogin)
        }
    }

    /** A login section lets the user go on without logging in. */
    fun showSkipButton(type: SettingsConstants.ModuleType) = type == SettingsConstants.ModuleType.LOGIN
}
