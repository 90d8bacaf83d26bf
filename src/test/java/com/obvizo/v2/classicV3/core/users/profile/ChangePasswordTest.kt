/*
 * Checks the change-password screen for a logged-in user. A wrong current password keeps it open,
 * while the right one saves the new password to the backend account and closes the screen. The
 * field rules are checked in the order the screen applies them.
 */
package com.obvizo.v2.classicV3.core.users.profile

import android.content.Intent
import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.classicV3.core.users.UsersScreens
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest : UsersScreens() {

    /**
     * Opens the screen with the sectionId extra "profile", the same extra the profile section
     * sends.
     */
    private fun open() = start(ChangePasswordAdvancedActivity::class.java, Intent().putExtra("sectionId", "profile"))

    @Test
    fun passwordChangesOnlyWithTheCurrentOne() {
        logIn("job6@example.com")
        val screen = open()
        // logIn used the default password1, so password0 is the wrong current password.
        screen.field(R.id.current_password_edit, "password0")
        screen.field(R.id.new_password_edit, "password6")
        screen.field(R.id.confirm_password_edit, "password6")
        screen.clickFor(R.id.save_button, Languages.getProfileV3WrongCurrentPassword())
        assertFalse(screen.isFinishing)
        screen.field(R.id.current_password_edit, "password1")
        screen.click(R.id.save_button)
        TestSupport.waitFor { screen.isFinishing }
        // The backend account now holds the new password.
        assertEquals("password6", TestSupport.backend.account("job6@example.com").get("password").asText())
    }

    @Test
    fun passwordFieldRules() {
        logIn("rules6@example.com")
        val screen = open()
        // The required-field message shows while any of the three fields is empty, checked as they
        // are filled one by one.
        val required = Languages.getProfileV3EditFieldRequiredError()
        screen.clickFor(R.id.save_button, required)
        screen.field(R.id.current_password_edit, "password1")
        screen.clickFor(R.id.save_button, required)
        screen.field(R.id.new_password_edit, "password1")
        screen.clickFor(R.id.save_button, required)
        screen.field(R.id.confirm_password_edit, "password2")
        // The confirmation already differs from the new password, yet a space or a colon gives the
        // whitespace error, so the character rule is checked before the match rule.
        for (password in listOf("pass word6", "pass:word6")) {
            screen.field(R.id.new_password_edit, password)
            screen.clickFor(R.id.save_button, Languages.getLoginV3WhitespacesError())
        }
        screen.field(R.id.new_password_edit, "1234567")
        // Then come length (minimum 8), a new password equal to the current one, and a mismatched
        // confirmation, in that order.
        screen.clickFor(R.id.save_button, Languages.getProfileV3PasswordLengthError(8))
        screen.field(R.id.new_password_edit, "password1")
        screen.clickFor(R.id.save_button, Languages.getProfileV3PasswordsMustBeDifferent())
        screen.field(R.id.new_password_edit, "password6")
        screen.clickFor(R.id.save_button, Languages.getProfileV3PasswordsDoNotMatch())
        // None of the refused saves changed the stored password.
        assertEquals("password1", TestSupport.backend.account("rules6@example.com").get("password").asText())
    }
}
