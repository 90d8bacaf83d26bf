/*
 * Provides a labelled profile form field: a title label above a material edit text, styled and
 * validated from a GBIAPSettingsField. Every constructor inflates the same layout into the view
 * itself, but the child views are only bound in initField. For that reason initField has to run
 * before the label, text, RTL, input-type or validity members are used. The required flag set
 * there controls three things: a not-empty validator on the edit text, a trailing asterisk on the
 * label and the result of isFieldValid.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.Toast
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.material.edittext.GBMatEditText
import com.obvizo.v2.core.common.views.material.edittext.validators.GBNotEmptyInputValidator
import com.obvizo.v2.core.data.models.settings.GBIAPSettingsField
import com.obvizo.v2.data.SettingsConstants.FieldStyle

class GBUserV3ProfileField : RelativeLayout {

    /**
     * Bound in initField rather than in the constructors, so any access before initField throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFieldEditText: GBMatEditText
    lateinit var mFieldLabel: GBTextView

    /**
     * Read by the label setter and by isFieldValid, so both reflect the flag that the last
     * initField call set.
     */
    private var mIsRequired: Boolean = false

    /**
     * Always the live text of the edit text; nothing is cached here.
     */
    val fieldData: String
        get() = mFieldEditText.getText()

    /**
     * Every constructor inflates the field layout with this view as the attached root.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.userv3_profile_field, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.userv3_profile_field, this, true)
    }

    constructor(context: Context?) : super(context) {
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.userv3_profile_field, this, true)
    }

    fun initField(gbSettingsField: GBIAPSettingsField, isRequired: Boolean) {
        mFieldEditText = findViewById(R.id.v3_field_edittext)
        mFieldLabel = findViewById(R.id.v3_field_label)

        // Clears the edit text's horizontal margins and its background padding, so the visible
        // styling comes only from setBorderStyle and setBackgroundColor.
        mFieldEditText.setEditTextHorizontalMargins(0)
        mFieldEditText.backgroundView.setPadding(0, 0, 0, 0)

        mFieldEditText.editText.setSingleLine(true)

        mFieldEditText.setSettingsFont(gbSettingsField.mTextFont)
        mFieldEditText.initDefaultMaterialTextFont()
        mFieldLabel.setGBSettingsFont(gbSettingsField.mTitleFont)



        // Setting the flag before the label is assigned is what makes the asterisk appear. Calling
        // initField again with true adds another not-empty validator.
        mIsRequired = isRequired
        if (isRequired) {
            mFieldEditText.inputValidators.add(GBNotEmptyInputValidator())
            mFieldEditText.setIsRequired(true)
        }

        // Border radius and colours are applied first, then the background fill chosen from the
        // same style.
        setBorderStyle(gbSettingsField)
        setBackgroundColor(gbSettingsField)

    }

    /**
     * On a required field the setter appends an asterisk, so "Email" is displayed as "Email*". The
     * getter returns the displayed text, asterisk included.
     */
    var label: String
        get() = mFieldLabel.text.toString()
        set(value) {
        var label = value
        if (mIsRequired) {
            label += "*"
        }
        mFieldLabel.text = label
    }


    /**
     * Runs the edit text's error animation and also shows the message as a short toast.
     */
    fun animateFieldError(error: String) {
        mFieldEditText.animateFieldError()
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Aligns the label to END for right-to-left text and to START otherwise, and passes the flag
     * on to the edit text.
     */
    fun setRTL(rtl: Boolean) {
        mFieldLabel.gravity = if (rtl) Gravity.END else Gravity.START
        mFieldEditText.setRTL(rtl)
    }

    /**
     * Ignores null, and skips the call when the text already equals the current value, so an
     * unchanged value never reaches the edit text.
     */
    fun setText(text: String?) {
        if (text != null && fieldData != text) {
            mFieldEditText.setText(text)
        }
    }

    var inputType: Int
        get() = mFieldEditText.editText.inputType
        set(inputType) {
        mFieldEditText.editText.inputType = inputType
    }

    /**
     * The JvmName keeps the property getter's JVM name from clashing with this function, which
     * also compiles to isFieldValid().
     */
    fun isFieldValid(): Boolean = isFieldValid
    @get:JvmName("isFieldValidProp")
    val isFieldValid: Boolean
        get() = if (mIsRequired) {
            Utils.isStringValid(fieldData)
        } else true

    private fun setBackgroundColor(field: GBIAPSettingsField) {
        val background = field.mBackground

        // When an enabled gradient is present, a custom background is drawn from a gradient
        // drawable shaped by the field style. Otherwise the style selects a square, square-rounded
        // or rounded background filled with the plain colour.
        if (background.gradient != null && background.gradient.isEnabled) {
            val uiBackground = GBUIBackground(GBUIBackground.BackgroundType.CUSTOM)
            mFieldEditText.backgroundView
                    .setBackground(uiBackground,
                            UiUtils.generateFieldStyledGradientDrawable(context, field.mStyle, field.mBackground.gradient))
        } else {
            val backgroundType: GBUIBackground.BackgroundType
            when (field.mStyle) {
                FieldStyle.SQUARE -> backgroundType = GBUIBackground.BackgroundType.SQUARE
                FieldStyle.SQUARE_ROUNDED -> backgroundType = GBUIBackground.BackgroundType.SQUAREROUNDED
                FieldStyle.ROUNDED -> backgroundType = GBUIBackground.BackgroundType.ROUNDED
            }
            val uiBackground = GBUIBackground(backgroundType,
                    GBUIColor(field.mBackground.color))
            mFieldEditText.backgroundView.setBackground(uiBackground)
        }
    }

    /**
     * The style sets the border radius to 0, 5 dp or 25 dp, with the dp values converted through
     * convertDpToPixel. The same border colour is then given to both the selected and the normal
     * state.
     */
    private fun setBorderStyle(field: GBIAPSettingsField) {
        when (field.mStyle) {
            FieldStyle.SQUARE -> mFieldEditText.backgroundView.borderView.borderRadius = 0
            FieldStyle.SQUARE_ROUNDED -> mFieldEditText.backgroundView.borderView.borderRadius = UiUtils.convertDpToPixel(5f, context)
            FieldStyle.ROUNDED -> mFieldEditText.backgroundView.borderView.borderRadius = UiUtils.convertDpToPixel(25f, context)
        }
        mFieldEditText.setSelectedColor(GBUIColor(field.mBorderColor))
        mFieldEditText.setNormalColor(GBUIColor(field.mBorderColor))
    }
}
