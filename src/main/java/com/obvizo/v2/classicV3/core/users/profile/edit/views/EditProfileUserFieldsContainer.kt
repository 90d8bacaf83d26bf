/*
 * Shows a profile edit form with first name, last name and email fields, and fills it from the
 * stored user. The host calls initUI once with a section id. That call binds the fields, applies
 * the section's field settings, labels and right-to-left flag, then loads stored values. The
 * fields are lateinit, so any other method throws if called before initUI. Before saving, the host
 * checks isFormValid, calls displayFieldError to flag a problem, and reads getFieldsAsjsonObject.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.json.JSONException
import org.json.JSONObject

class EditProfileUserFieldsContainer : RelativeLayout {
    private lateinit var mSectionId: String

    private lateinit var mFirstNameEditText: GBUserV3ProfileField
    private lateinit var mNameEditText: GBUserV3ProfileField
    private lateinit var mEmailEditText: GBUserV3ProfileField

    /**
     * Every constructor inflates the same layout into this view, so the child fields exist but
     * stay unbound until initUI looks them up.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    fun initUI(sectionId: String) {
        mSectionId = sectionId

        mFirstNameEditText = findViewById(R.id.first_name_edit)
        mNameEditText = findViewById(R.id.name_edit)
        mEmailEditText = findViewById(R.id.email_edit)

        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        val fieldSettings = Settings.getGbsettingsSectionsProfileEditionFieldIAP(sectionId)

        mFirstNameEditText.initField(fieldSettings, true)
        mFirstNameEditText.label = Languages.getProfileV3EditFirstName()
        mFirstNameEditText.setRTL(isRtl)


        mNameEditText.initField(fieldSettings, true)
        mNameEditText.label = Languages.getProfileV3EditName()
        mNameEditText.setRTL(isRtl)

        mEmailEditText.initField(fieldSettings, true)
        mEmailEditText.label = Languages.getProfileV3EditEmail()
        // The email variation is combined with the text class so the field keeps text input but
        // asks for an email keyboard.
        mEmailEditText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
        mEmailEditText.setRTL(isRtl)
        findViewById<FrameLayout>(R.id.view_separator).setBackgroundColor(Settings.getGbsettingsSeparatorcolor())
        // Runs last so the stored values go into fields that are already configured.
        setupFields()
    }

    fun isFormValid(): Boolean {
        return if (!mFirstNameEditText.isFieldValid()) false else if (!mNameEditText.isFieldValid()) false else if (!mEmailEditText.isFieldValid()) false
        else Utils.isRegexValid(mEmailEditText.fieldData, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") && !Utils.containsWhiteSpace(mEmailEditText.fieldData)

    }

    /**
     * Follows the same order as isFormValid, so only the first failing check is animated. The
     * invalid-email message appears only when all three fields pass their own checks.
     */
    fun displayFieldError() {
        if (!mFirstNameEditText.isFieldValid())
            mFirstNameEditText.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
        else if (!mNameEditText.isFieldValid())
            mNameEditText.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
        else if (!mEmailEditText.isFieldValid())
            mEmailEditText.animateFieldError(Languages.getProfileV3EditFieldRequiredError())
        else {
            val isEmailValid = Utils.isRegexValid(mEmailEditText.fieldData, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") && !Utils.containsWhiteSpace(mEmailEditText.fieldData)
            if (!isEmailValid)
                mEmailEditText.animateFieldError(Languages.getProfileV3EditEmailInvalidError())
        }
    }

    /**
     * Values are the field texts at call time, and the last-name field goes under last_name.
     */
    fun getFieldsAsjsonObject(): JSONObject {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("email", mEmailEditText.fieldData)
            jsonObject.put("first_name", mFirstNameEditText.fieldData)
            jsonObject.put("last_name", mNameEditText.fieldData)

        } catch (e: JSONException) {
        }

        return jsonObject
    }

    /*
                CONFIGURE FIELDS
     */

    private fun setupFields() {
        // With no stored user, the method returns early and leaves the fields as the layout set
        // them.
        val user = UserV3StoreManagement.selectorStore.user ?: return
        mFirstNameEditText.setText(user.firstName)
        mNameEditText.setText(user.lastName)
        mEmailEditText.setText(user.email)
    }
}
