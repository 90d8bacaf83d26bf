/*
 * Checks the email login screen. A valid login stores the user, records the email as the last
 * valid login and closes the screen, and the next screen starts prefilled with that email. A wrong
 * password keeps the screen open with the login error and stores nothing. The email and password
 * rules are checked one by one.
 */
package com.obvizo.v2.classicV3.core.users.login

import android.widget.EditText
import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.classicV3.core.users.UsersScreens
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginV3Test : UsersScreens() {

    @Test
    fun emailLoginLogsInClosesAndAutofillsTheNextTime() {
        TestSupport.backend.createAccount("job2@example.com", "password1")
        val login = start(LoginV3Activity::class.java)
        // Empty because no valid login has been recorded yet in this test.
        assertEquals("", login.findViewById<EditText>(R.id.view_login_email_edit).text.toString())
        login.type(R.id.view_login_email_edit, "job2@example.com")
        login.type(R.id.view_login_password_edit, "password1")
        login.click(R.id.view_login_button)
        TestSupport.waitFor { login.isFinishing }
        assertEquals("job2@example.com", UserV3StoreManagement.selectorStore.user!!.email)
        // The recorded email is what the next start of the screen shows in the email field.
        assertEquals("job2@example.com", GBApiUserHelper.getLastValidLogin())
        val again = start(LoginV3Activity::class.java)
        assertEquals("job2@example.com", again.findViewById<EditText>(R.id.view_login_email_edit).text.toString())
        again.click(R.id.view_forgot_pass_button)
        next(LoginForgotPasswordV3Activity::class.java)
    }

    @Test
    fun refusedLoginStaysOpenWithAMessage() {
        TestSupport.backend.createAccount("refused@example.com", "password1")
        val login = start(LoginV3Activity::class.java)
        login.type(R.id.view_login_email_edit, "refused@example.com")
        // A wrong password: the backend refuses, so no user and no last valid login are stored.
        login.type(R.id.view_login_password_edit, "password2")
        login.clickFor(R.id.view_login_button, Languages.getLoginV3LoginError())
        assertFalse(login.isFinishing)
        assertNull(UserV3StoreManagement.selectorStore.user)
        assertNull(GBApiUserHelper.getLastValidLogin())
    }

    @Test
    fun loginFieldRules() {
        val login = start(LoginV3Activity::class.java)
        login.type(R.id.view_login_password_edit, "password1")
        // The password is valid, so only the email fails: empty, no @, a space, a leading dot, no
        // top-level domain and a one-letter top-level domain all give the same message.
        for (email in listOf("", "nobody", "a b@example.com", ".a@example.com", "a@example", "a@example.c")) {
            login.type(R.id.view_login_email_edit, email)
            login.clickFor(R.id.view_login_button, Languages.getLoginV3InvalidEmailError())
        }
        // With a valid email (a dot and a +tag are accepted), the 7-character password hits the
        // length rule, whose minimum is 8.
        login.type(R.id.view_login_email_edit, "first.last+tag@example.org")
        login.type(R.id.view_login_password_edit, "1234567")
        login.clickFor(R.id.view_login_button, Languages.getLoginV3PasswordLengthError(8))
        assertFalse(login.isFinishing)
    }
}
