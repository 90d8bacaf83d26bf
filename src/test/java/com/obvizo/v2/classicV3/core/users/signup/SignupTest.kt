/*
 * Checks the signup screen. An existing email is refused and keeps the screen open with no user. A
 * new email creates the account, logs in and closes the screen. The email, password and terms
 * rules are checked in the order the screen applies them.
 */
package com.obvizo.v2.classicV3.core.users.signup

import android.widget.CheckBox
import android.widget.EditText
import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.classicV3.core.users.UsersScreens
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignupTest : UsersScreens() {

    @Test
    fun signupCreatesTheAccountAndLogsIn() {
        TestSupport.backend.createAccount("taken5@example.com", "password1")
        val signup = start(SignupV3Activity::class.java)
        // Terms are ticked so that only the email decides the outcome.
        signup.findViewById<CheckBox>(R.id.view_signup_terms_checkbox).isChecked = true
        signup.type(R.id.view_signup_email_edit, "taken5@example.com")
        signup.type(R.id.view_signup_password_edit, "password5")
        // An existing account's email gets the account-exists message and no user is stored.
        signup.clickFor(R.id.view_signup_button, Languages.getLoginV3AccountExists())
        assertFalse(signup.isFinishing)
        assertNull(UserV3StoreManagement.selectorStore.user)

        // The password is still password5, so only the email changes.
        signup.type(R.id.view_signup_email_edit, "job5@example.com")
        signup.click(R.id.view_signup_button)
        TestSupport.waitFor { signup.isFinishing }
        assertNotNull(TestSupport.backend.account("job5@example.com"))
        assertEquals("job5@example.com", UserV3StoreManagement.selectorStore.user!!.email)
    }

    @Test
    fun signupFieldRules() {
        val signup = start(SignupV3Activity::class.java)
        signup.type(R.id.view_signup_password_edit, "password5")
        // Empty, no @, a space, and a leading dot are each refused as invalid.
        for (email in listOf("", "rules5", "a b@example.com", ".rules5@example.com")) {
            signup.type(R.id.view_signup_email_edit, email)
            signup.clickFor(R.id.view_signup_button, Languages.getLoginV3InvalidEmailError())
        }
        signup.type(R.id.view_signup_email_edit, "rules5@example.com")
        // A space or a colon in the password gives the whitespace error and clears the password
        // field.
        for (password in listOf("pass word5", "pass:word5")) {
            signup.type(R.id.view_signup_password_edit, password)
            signup.clickFor(R.id.view_signup_button, Languages.getLoginV3WhitespacesError())
            assertEquals("", signup.findViewById<EditText>(R.id.view_signup_password_edit).text.toString())
        }
        // The length rule's minimum is 8: 1234567 fails it, while 12345678 passes and reaches the
        // terms rule, because the box was never ticked.
        signup.type(R.id.view_signup_password_edit, "1234567")
        signup.clickFor(R.id.view_signup_button, Languages.getLoginV3PasswordLengthError(8))
        signup.type(R.id.view_signup_password_edit, "12345678")
        signup.clickFor(R.id.view_signup_button, Languages.getLoginV3MustAgreeWithTerms())
        // No refused signup created the account.
        assertNull(TestSupport.backend.account("rules5@example.com"))
    }
}
