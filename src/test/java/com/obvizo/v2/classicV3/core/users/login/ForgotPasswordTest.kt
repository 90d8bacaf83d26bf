/*
 * Checks that the forgot-password screen refuses a malformed email and an unknown one while
 * staying open, and that for a known account it records one reset request and closes.
 */
package com.obvizo.v2.classicV3.core.users.login

import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.classicV3.core.users.UsersScreens
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest : UsersScreens() {

    @Test
    fun resetRequestClosesOnlyForAKnownEmail() {
        TestSupport.backend.createAccount("job4@example.com", "password1")
        val screen = start(LoginForgotPasswordV3Activity::class.java)
        // No top-level domain, so the invalid-email message is expected rather than a backend
        // answer.
        screen.type(R.id.view_email_edit, "job4@example")
        screen.clickFor(R.id.view_btn_send, Languages.getLoginV3InvalidEmailError())
        screen.type(R.id.view_email_edit, "unknown4@example.com")
        screen.clickFor(R.id.view_btn_send, Languages.getLoginV3UnknownEmail())
        assertFalse(screen.isFinishing)
        screen.type(R.id.view_email_edit, "job4@example.com")
        screen.click(R.id.view_btn_send)
        TestSupport.waitFor { screen.isFinishing }
        // Filters to this test's addresses: exactly one request, for the known account, so neither
        // refused attempt sent a request.
        assertEquals(listOf("job4@example.com"), TestSupport.backend.resetRequests.filter { it.startsWith("job4") })
    }
}
