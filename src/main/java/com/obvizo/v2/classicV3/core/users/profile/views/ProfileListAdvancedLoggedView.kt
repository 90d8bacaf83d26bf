/*
 * Builds the logged-in profile of a section from settings: the field container, a styled save
 * button and a cell that opens the password change. initUI must run first, since it stores the
 * section id and wires both actions. While attached, the view watches the login state and refills
 * the fields each time it is set to true. A saved profile therefore shows the user the backend
 * returned, since storing it sets the state again.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserFieldsContainer
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * The logged user's profile: the editable fields with a save button, and a link to change the
 * password. The fields take the user's values again whenever the user changes.
 */
class ProfileListAdvancedLoggedView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var mSectionId: String? = null
    private val mFields: EditProfileUserFieldsContainer
    /**
     * Only a true state refills the fields; when nobody is logged in they keep their values.
     */
    private val mUserObserver = Observer<Boolean> { if (it) mFields.initUI(mSectionId.orEmpty()) }

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
        mFields = findViewById(R.id.profile_fields)
    }

    fun initUI(sectionId: String?) {
        mSectionId = sectionId
        mFields.initUI(sectionId.orEmpty())
        findViewById<GBButtonIcon>(R.id.profile_save_button).apply {
            GBButtonGlobalStyleHelper.startHelperButton(this)
                .styleButtonWithLevel(1, Settings.getGbsettingsSectionsProfileEditionSaveButton(sectionId))
            text = Languages.getProfileV3EditSave()
            setOnClickListener {
                // An invalid form shows its errors and sends nothing; a valid one goes to the
                // backend, and the answer comes back through the store.
                if (mFields.isFormValid()) ClassicUserAuthenticationManager.doUpdateProfile(mFields.getFieldsAsjsonObject())
                else mFields.displayFieldError()
            }
        }
        findViewById<ProfileListCell>(R.id.profile_change_password_cell).apply {
            initUI(Languages.getProfileV3EditPasswordTitle(),
                Settings.getGbsettingsSectionsProfileEditionFieldIAP(sectionId).mTextFont,
                Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(sectionId), null,
                Settings.getGbsettingsSectionsIsrtl(sectionId))
            setOnClickListener { ChangePasswordAdvancedActivity().startActivity(context, sectionId) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observing only while attached keeps the shared store from holding this view after it
        // leaves the window; observeForever also fires at once with the current state.
        UserV3StoreManagement.selectorStore.selectorIsLoggedIn().observeForever(mUserObserver)
    }

    override fun onDetachedFromWindow() {
        UserV3StoreManagement.selectorStore.selectorIsLoggedIn().removeObserver(mUserObserver)
        super.onDetachedFromWindow()
    }
}
