/*
 * Base for the user-screen tests. It builds activities with Robolectric and records each
 * controller, so that after each test they are paused, stopped and destroyed in reverse order of
 * start. It clears the stored user both before and after each test. Helpers type into fields,
 * click views, wait for a toast, follow the intent the last click started, and log in directly
 * through the authentication manager against the test backend.
 */
package com.obvizo.v2.classicV3.core.users

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Starts the users' screens as the app does, types and clicks in them, and closes them after each test. */
abstract class UsersScreens {
    /**
     * Every controller start creates, kept so closeScreens can tear it down; the screen started
     * last closes first.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun noUser() {
        // Only the getter of TestSupport.backend runs here; its value is unused.
        TestSupport.backend
        UserV3StoreManagement.selectorStore.user = null
    }

    @After
    fun closeScreens() {
        controllers.reversed().forEach { it.pause().stop().destroy() }
        UserV3StoreManagement.selectorStore.user = null
    }

    /**
     * setClass sets the target class on the intent, so an intent captured by next can be started
     * as the class checked there.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup()
            .also { controllers += it }.get()

    fun section(id: String) =
        start(SplashscreenActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sacredheartclon://app#!section=$id")))

    /** Starts the screen the last click asked for, checking its class. */
    fun <T : Activity> next(type: Class<T>): T {
        // Takes the next started intent off the application's queue; if no activity was started,
        // the component access below fails.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return start(type, intent)
    }

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Profile fields wrap an EditText, so the text goes into the inner mFieldEditText.
     */
    fun Activity.field(id: Int, text: String) = findViewById<GBUserV3ProfileField>(id).mFieldEditText.setText(text)

    fun Activity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    /** Clicks, then waits for the message of the click (or of its backend answer). */
    fun Activity.clickFor(id: Int, message: String) {
        // Resetting first stops a toast from an earlier step, even one with the same message, from
        // ending the wait.
        ShadowToast.reset()
        click(id)
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == message }
    }

    fun logIn(email: String, password: String = "password1") {
        // Creates the account only when missing, so a test can log in to an account it already
        // made; the default password is password1.
        if (TestSupport.backend.account(email) == null) TestSupport.backend.createAccount(email, password)
        // Logs in without any screen, then waits until the store holds the user.
        ClassicUserAuthenticationManager.doLogin(email, password, true)
        TestSupport.waitFor { UserV3StoreManagement.selectorStore.user != null }
    }
}
