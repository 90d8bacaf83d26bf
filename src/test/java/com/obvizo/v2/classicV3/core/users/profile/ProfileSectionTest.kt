/*
 * Checks that the profile section shows the not-logged view with login and signup links, and
 * switches to the logged view once a user logs in. The logged view shows the user's email and
 * links to change-password with sectionId "profile".
 */
package com.obvizo.v2.classicV3.core.users.profile

import android.view.View
import com.obvizo.sacredheartclon.R
import com.obvizo.v2.classicV3.core.users.UsersScreens
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileSectionTest : UsersScreens() {

    @Test
    fun profileSwitchesToTheLoggedViewAndLinks() {
        val profile = section("profile")
        // The two views are fetched once, and the same objects are checked after login, so the
        // section switches them without being restarted.
        val notLogged = profile.findViewById<View>(R.id.profile_not_logged_view)
        val logged = profile.findViewById<View>(R.id.profile_logged_view)
        assertEquals(View.VISIBLE, notLogged.visibility)
        assertEquals(View.GONE, logged.visibility)
        profile.click(R.id.profile_login_button)
        next(LoginV3Activity::class.java)
        profile.click(R.id.profile_signup_button)
        next(SignupV3Activity::class.java)

        // Logs in while the section is already open.
        logIn("job8@example.com")
        assertEquals(View.GONE, notLogged.visibility)
        assertEquals(View.VISIBLE, logged.visibility)
        assertEquals("job8@example.com", profile.findViewById<GBUserV3ProfileField>(R.id.email_edit).fieldData)
        profile.click(R.id.profile_change_password_cell)
        // The change-password cell passes sectionId "profile".
        assertEquals("profile", next(ChangePasswordAdvancedActivity::class.java).intent.getStringExtra("sectionId"))
    }
}
