/*
 * Shows a form with current, new and confirm password fields, styled from Settings for the section
 * id carried in the launching intent, and checks them locally before calling
 * ClassicUserAuthenticationManager.doChangePassword. onCreate draws the background, builds the
 * navbar, binds the views and then calls setupFields, which styles the fields and subscribes to
 * actions dispatched by UserV3StoreManagement. The screen closes itself only when a successful
 * ChangePassword API response comes back. The lifecycle callbacks keep an app-wide counter and
 * stats tracking in step with this screen being visible.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class ChangePasswordAdvancedActivity : FragmentActivity() {
    private val ID = R.layout.change_password_advanced_activity

    private var mSectionId: String? = null
    /**
     * Extra key written by startActivity and read back in onCreate, so both must use this same
     * string.
     */
    private val SECTION_ID_KEY = "sectionId"

    private lateinit var currentPasswordEditText: GBUserV3ProfileField
    private lateinit var newPasswordEditText: GBUserV3ProfileField
    private lateinit var confirmPasswordEditText: GBUserV3ProfileField
    private lateinit var saveButton: GBButtonIcon

    /**
     * Puts the section id into the intent and launches this screen. The bottom-to-top entrance
     * animation plays only when the caller is an Activity; any other Context starts the screen
     * with default transitions.
     */
    fun startActivity(sourceActivity: Context, sectionId: String?) {
        val intent = Intent(sourceActivity, ChangePasswordAdvancedActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)
        sourceActivity.startActivity(intent)
        (sourceActivity as? Activity)?.overridePendingTransition(
            com.obvizo.sacredheartclon.R.anim.swipe_in_bottom_to_top,
            com.obvizo.sacredheartclon.R.anim.stay_animation
        )
    }

    /**
     * Every close path goes through here, both the navbar close button and a successful save, so
     * each one plays the top-to-bottom exit animation. The 0 means no enter animation for the
     * screen underneath.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.obvizo.sacredheartclon.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        mSectionId = intent.getStringExtra(SECTION_ID_KEY)

        // A stored color of 0 is read as unset and replaced by white, so a configured 0 gives
        // Color.WHITE. Fully transparent black, which is also 0, can therefore never be chosen.
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().let {
            if (it == 0) Color.WHITE else it
        }

        // The image from the settings URL is drawn as the view's content on top of a
        // gradient-or-color background built from the same settings.
        findViewById<ImageView>(R.id.change_password_main_background).let { imageView ->
            imageView.setImageDrawable(
                DataManager.instance()
                    .getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
            )

            imageView.background = UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(),
                backgroundColor
            )
        }

        findViewById<ObservableScrollView>(R.id.change_password_scroll_view).apply {
            setBackgroundColor(
                Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(
                    mSectionId
                )
            )
        }

        setupNavbar()

        (findViewById<LinearLayout>(R.id.change_password_container).layoutParams as FrameLayout.LayoutParams).apply {
            // Pushes the form down by the collapsed navbar height so the first field is not hidden
            // under the navbar.
            topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)
        }

        // These lateinit fields are bound here, before setupFields reads them. Calling setupFields
        // earlier would throw UninitializedPropertyAccessException.
        currentPasswordEditText = findViewById(R.id.current_password_edit)
        newPasswordEditText = findViewById(R.id.new_password_edit)
        confirmPasswordEditText = findViewById(R.id.confirm_password_edit)
        saveButton = findViewById(R.id.save_button)

        setupFields()
    }

    private fun setupFields() {
        val isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        val fieldSettings = Settings.getGbsettingsSectionsProfileEditionFieldIAP(mSectionId)

        // All three fields share one settings object. The password input type masks what the user
        // types.
        currentPasswordEditText.initField(fieldSettings, true)
        currentPasswordEditText.label = Languages.getProfileV3EditCurrentPassword()
        currentPasswordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        currentPasswordEditText.setRTL(isRtl)

        newPasswordEditText.initField(fieldSettings, true)
        newPasswordEditText.label = Languages.getProfileV3EditNewPassword()
        newPasswordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        newPasswordEditText.setRTL(isRtl)

        confirmPasswordEditText.initField(fieldSettings, true)
        confirmPasswordEditText.label = Languages.getProfileV3EditPasswordConfirm()
        confirmPasswordEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        confirmPasswordEditText.setRTL(isRtl)

        val saveEditionButton = Settings.getGbsettingsSectionsProfileEditionSaveButton(mSectionId)
        GBButtonGlobalStyleHelper.startHelperButton(saveButton).apply {
            styleButtonWithLevel(1, saveEditionButton)
        }

        saveButton.text = Languages.getProfileV3EditSave()
        saveButton.setOnClickListener { startSave() }

        // The observer is tied to this activity as lifecycle owner. A failed ChangePassword
        // response, or any other action, leaves the screen open; this class shows no message for a
        // failure.
        UserV3StoreManagement.onActionDispatched().observe(this) {
            when (it) {
                is OnAPIResponse -> {
                    when (it.apiRequestType) {
                        APIRequestType.ChangePassword -> {
                            if (it.requestSuccess) {
                                finish()
                            }
                        }
                        else -> {
                            // NoOp
                        }
                    }
                }
                else -> {
                    // NoOp
                }
            }
        }
    }

    private fun startSave() {
        if (areFieldsValid()) {
            // Runs only after validation passes. The !! on user and on userId throws if the store
            // holds no user or the user has no id.
            val user = UserV3StoreManagement.getSelectorStore().user!!
            val userId = user.id
            val currentPassword = currentPasswordEditText.fieldData!!
            val newPassword = newPasswordEditText.fieldData!!

            ClassicUserAuthenticationManager.doChangePassword(currentPassword, newPassword, userId!!)
        }
    }

    /**
     * Checks run in order, and the first one that fails shows its error on one field and returns
     * false, so later checks are skipped. For example, "abc def" fails the whitespace check before
     * its length is tested. The !! uses below come after all three fields have passed
     * isFieldValid.
     */
    private fun areFieldsValid() =
        when {
            !currentPasswordEditText.isFieldValid -> {
                false.also {
                    currentPasswordEditText.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
                }
            }
            !newPasswordEditText.isFieldValid -> {
                false.also {
                    newPasswordEditText.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
                }
            }
            !confirmPasswordEditText.isFieldValid -> {
                false.also {
                    confirmPasswordEditText.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
                }
            }
            // A new password holding any whitespace or a ':' is rejected with the same whitespace
            // message.
            Utils.containsWhiteSpace(newPasswordEditText.fieldData) ||
                    newPasswordEditText.fieldData!!.contains(":") -> {
                false.also {
                    newPasswordEditText.animateFieldError(Languages.getLoginV3WhitespacesError())
                }
            }
            // Eight characters is the minimum: "1234567" fails and "12345678" passes. The number
            // passed to the message matches this limit, so the two must change together.
            newPasswordEditText.fieldData!!.length < 8 -> {
                false.also {
                    newPasswordEditText.animateFieldError(
                        Languages.getProfileV3PasswordLengthError(
                            8
                        )
                    )
                }
            }
            // Compares the strings by content. Reusing the current password is rejected even when
            // the confirm field matches.
            newPasswordEditText.fieldData == currentPasswordEditText.fieldData -> {
                false.also {
                    newPasswordEditText.animateFieldError(Languages.getProfileV3PasswordsMustBeDifferent())
                }
            }
            // The mismatch error is shown on the confirm field, not on the new password field.
            newPasswordEditText.fieldData != confirmPasswordEditText.fieldData -> {
                false.also {
                    confirmPasswordEditText.animateFieldError(Languages.getProfileV3PasswordsDoNotMatch())
                }
            }
            else -> true
        }

    private fun setupNavbar() {
        NavbarUtils.generateNavbar(
            this,
            mSectionId,
            -1,
            true,
            false,
            findViewById(R.id.navbar_container)
        ).apply {
            setTitle(Languages.getProfileV3EditPasswordTitle(), true)

            // The close button gets its own accessibility description. As the left navbar button,
            // it closes the screen through finish.
            val closeButton = CommonNavbarButton.createCloseButton(this@ChangePasswordAdvancedActivity, mSectionId).apply {
                contentDescription = Languages.getProfileV3AccessibilityClosePasswordEditScreen()
            }

            addLeftButton(closeButton) {
                finish()
            }
        }.also {
            // Links the navbar to the scroll view named in onCreate. A threshold of 0 lets the
            // navbar react from the first scroll movement.
            NavbarScrollHelper.Builder(it)
                .setScrollView(findViewById(R.id.change_password_scroll_view))
                .setAnimThreshold(0)
                .build()
        }
    }

    override fun onStart() {
        super.onStart()

        // The increment here is paired with the decrement in onStop. Together they keep the
        // app-wide counter equal to the number of started screens that use it.
        GBApplication.incrementCounter()

        // Tracking is started only if it is not already running, so moving between screens does
        // not restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking()
        }

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // Runs on every resume, so coming back to this screen logs another page view for the
        // section.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()

        // When the counter drops to 0, no counted screen is started, and stats tracking is
        // stopped.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }

        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
