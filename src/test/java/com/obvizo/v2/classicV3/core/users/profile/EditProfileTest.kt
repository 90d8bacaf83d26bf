/*
 * Checks the profile section for a logged-in user. Saved first name, last name and email update
 * both the backend account and the stored user. An empty first name, a malformed email or another
 * account's email are each refused with their message.
 */
package com.obvizo.v2.classicV3.core.users.profile

import com.obvizo.sacredheartclon.R
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.classicV3.core.users.UsersScreens
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditProfileTest : UsersScreens() {

    @Test
    fun savedFieldsUpdateTheAccountAndTheUser() {
        logIn("job7@example.com")
        val profile = section("profile")
        // The email field starts with the logged-in user's email.
        assertEquals("job7@example.com", profile.findViewById<GBUserV3ProfileField>(R.id.email_edit).fieldData)
        profile.field(R.id.first_name_edit, "Anna")
        profile.field(R.id.name_edit, "Smith")
        profile.field(R.id.email_edit, "anna7@example.com")
        profile.click(R.id.profile_save_button)
        // The save is done once the stored user carries the new email.
        TestSupport.waitFor { UserV3StoreManagement.selectorStore.user!!.email == "anna7@example.com" }
        // The backend account is now found under the new email.
        val account = TestSupport.backend.account("anna7@example.com")
        assertEquals("Anna", account.get("first_name").asText())
        assertEquals("Smith", account.get("last_name").asText())
        assertEquals("Smith", UserV3StoreManagement.selectorStore.user!!.lastName)
    }

    @Test
    fun profileFieldRules() {
        TestSupport.backend.createAccount("other7@example.com", "password1")
        logIn("rules7@example.com")
        val profile = section("profile")
        profile.field(R.id.name_edit, "Smith")
        // The first name is still empty, so the required-field message appears.
        profile.clickFor(R.id.profile_save_button, Languages.getProfileV3EditFieldRequiredError())
        profile.field(R.id.first_name_edit, "Anna")
        // No domain, a space, and a one-letter top-level domain are each refused as invalid.
        for (email in listOf("rules7", "rules 7@example.com", "rules7@example.c")) {
            profile.field(R.id.email_edit, email)
            profile.clickFor(R.id.profile_save_button, Languages.getProfileV3EditEmailInvalidError())
        }
        profile.field(R.id.email_edit, "other7@example.com")
        // Another account's email is refused, and the stored user keeps the old email.
        profile.clickFor(R.id.profile_save_button, Languages.getLoginV3AccountExists())
        assertEquals("rules7@example.com", UserV3StoreManagement.selectorStore.user!!.email)
    }
}
