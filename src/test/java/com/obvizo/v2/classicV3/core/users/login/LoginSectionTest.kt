/*
 * Checks the login screen shown as the login section inside the splash activity. The test reads
 * the title and the visible skip button, and follows the signup and forgot-password links to their
 * activities. It then checks that logging in, and on a second launch skipping, both replace the
 * login fragment; skipping also stores LOGIN_SKIPPED.
 */
package com.obvizo.v2.classicV3.core.users.login

import android.view.View
import android.widget.TextView
import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.classicV3.core.users.UsersScreens
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.users.data.GBApiUserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginSectionTest : UsersScreens() {

    /**
     * True only while the login fragment fills splash_container; its replacement is the sign that
     * login or skip has moved on.
     */
    private fun SplashscreenActivity.showsLogin() =
        supportFragmentManager.findFragmentById(R.id.splash_container) is LoginV3SocialFragment

    @Test
    fun loginSectionLinksLogsInAndSkips() {
        TestSupport.backend.createAccount("job3@example.com", "password1")
        val splash = section("login")
        assertTrue(splash.showsLogin())
        assertEquals("Welcome", splash.findViewById<TextView>(R.id.view_login_title).text.toString())
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.view_login_skip_button).visibility)
        // next starts the linked activity from its intent, while the splash activity, still the
        // one clicked, keeps showing the login fragment.
        splash.click(R.id.view_login_signup_button)
        next(SignupV3Activity::class.java)
        splash.click(R.id.view_login_forgot_pass_button)
        next(LoginForgotPasswordV3Activity::class.java)

        splash.type(R.id.view_login_edit, "job3@example.com")
        splash.type(R.id.view_login_password_edit, "password1")
        splash.click(R.id.view_login_button)
        TestSupport.waitFor { !splash.showsLogin() }
        assertEquals("job3@example.com", UserV3StoreManagement.selectorStore.user!!.email)

        // A second splash activity on the same deep link is used to test the skip button.
        val skipped = section("login")
        skipped.click(R.id.view_login_skip_button)
        TestSupport.waitFor { !skipped.showsLogin() }
        // Skipping is stored as a boolean in GBApiUserHelper's preferences.
        assertTrue(GBApiUserHelper.preferences.getBoolean(GBApiUserHelper.LOGIN_SKIPPED, false))
    }
}
