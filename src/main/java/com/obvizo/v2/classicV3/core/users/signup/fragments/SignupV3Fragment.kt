/*
 * A sign-up screen that builds an email and password form, styled from Settings and worded from
 * Languages, with a terms checkbox underneath. Tapping the button checks the input and, if it
 * passes, hands the email, password, terms state and optional-login flag to
 * ClassicUserAuthenticationManager.doCreate. The flag goes from newInstance into the fragment's
 * arguments and is read back in onViewCreated. onViewCreated binds every view, styles it, attaches
 * the click listener and then sets up the terms row. The checks run in a fixed order (email,
 * password characters, password length, terms), and the first failure shows a toast and stops the
 * sign-up.
 */
package com.obvizo.v2.classicV3.core.users.signup.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class SignupV3Fragment : Fragment() {

    /**
     * Layout resource inflated in onCreateView.
     */
    private val ID = R.layout.signupv3_fragment
    private val TAG = SignupV3Fragment::class.java.simpleName
    /**
     * Border color used when building both field backgrounds and again in every animateFieldError
     * call on invalid input.
     */
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    /**
     * Read once when the fragment object is constructed, so a later change to the setting does not
     * reach this instance.
     */
    private val mIsRtl = Settings.getGbsettingsIsrtl()

    /**
     * These lateinit views are assigned only in onViewCreated, and reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mSignupView: GBLinearLayout
    private lateinit var mTitle: GBTextViewExtraSpacing
    private lateinit var mEmailEditText: EditText
    private lateinit var mPasswordEditText: EditText
    private lateinit var mSignupButton: GBButtonIcon
    private lateinit var mTermsContainer: GBLinearLayout
    private lateinit var mTOSCheckbox: CheckBox
    private lateinit var mTOSText: TextView

    /**
     * Starts as false and is set by newInstance or restored from the arguments in onViewCreated.
     */
    private var isOptionalLogin = false
    private val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"

    /**
     * Returns a different, freshly built fragment and leaves the receiver untouched, so the
     * receiver's own isOptionalLogin is not changed.
     */
    fun newInstance(isOptionalLogin: Boolean): SignupV3Fragment {
        val fragment = SignupV3Fragment()
        val bundle = Bundle()
        bundle.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        fragment.arguments = bundle
        // The flag is set on the new instance and also stored in its arguments, which onViewCreated
        // reads back, so a fragment the system recreates keeps it.
        fragment.isOptionalLogin = isOptionalLogin
        return fragment
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the soft keyboard to hidden on the host activity's window as the view is created,
        // so the keyboard stays closed until a field is tapped.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return inflater.inflate(ID, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments are null or lack the key, the value already in the field is kept, for
        // example the one newInstance set directly.
        isOptionalLogin = arguments?.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin) ?: isOptionalLogin

        mSignupView = view.findViewById(R.id.signup_view)
        mTitle = view.findViewById(R.id.view_signup_title)
        mEmailEditText = view.findViewById(R.id.view_signup_email_edit)
        mPasswordEditText = view.findViewById(R.id.view_signup_password_edit)
        mSignupButton = view.findViewById(R.id.view_signup_button)
        mTermsContainer = view.findViewById(R.id.view_signup_terms_container)
        mTOSCheckbox = view.findViewById(R.id.view_signup_terms_checkbox)
        mTOSText = view.findViewById(R.id.view_signup_terms_text)

        // The same right-to-left setting is given to the outer layout and to the terms row, so
        // both lay out in the same direction.
        mSignupView.setIsRtl(mIsRtl)
        mTermsContainer.setIsRtl(mIsRtl)

        mTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient is applied only when enabled, and otherwise the title keeps just the font
        // set above.
        if (titleGradient.isEnabled) {
            mTitle.setGBSettingsGradient(titleGradient)
        }
        mTitle.setText(Languages.getLoginV3Signup())

        // Both fields get the same white background with the shared border color, and the same
        // colors are passed when animating an error so the field's look matches.
        mEmailEditText.background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        mEmailEditText.textSize = Settings.getGbsettingsLoginFieldtextfontSize()
        mEmailEditText.typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        mEmailEditText.setHintTextColor(Color.GRAY)
        mEmailEditText.setHint(Languages.getLoginV3Email())

        mPasswordEditText.background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        mPasswordEditText.textSize = Settings.getGbsettingsLoginFieldtextfontSize()
        mPasswordEditText.typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        mPasswordEditText.setHintTextColor(Color.GRAY)
        mPasswordEditText.setHint(Languages.getLoginV3Password())


        // A styling failure is only logged, so the button still gets its text and click listener
        // below.
        try {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(mSignupButton)
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        mSignupButton.text = Languages.getLoginV3Register()
        mSignupButton.setOnClickListener {

            // doCreate is called only after every check in validateSignupFields passes, and it
            // receives the raw text of both fields.
            if (validateSignupFields()) {
                ClassicUserAuthenticationManager.doCreate(
                    "", mEmailEditText.text.toString(),
                    mPasswordEditText.text.toString(),
                    mTOSCheckbox.isChecked,
                    isOptionalLogin
                )
            }
        }

        // Runs after the listener is attached; the terms checkbox it styles is the one
        // validateSignupFields requires to be ticked.
        addAgreeTermsCheckBox()
    }

    /**
     * Shows the agree with terms of services check box
     */
    private fun addAgreeTermsCheckBox() {
        mTermsContainer.visibility = View.VISIBLE
        // Fixed size, read by TextView as sp, and not taken from the login settings.
        val checkBoxTextFontSize = 14f
        // 25dp is converted to pixels and given to the checkbox drawable as its size.
        val checkBoxSize = UiUtils.convertDpToPixel(25f, GBApplication.getAppContext())

        val loginTextFontColor = Settings.getGbsettingsLoginTextfontColor()
        // The unchecked box's border color is fixed and does not follow the login text color setting.
        val checkBoxBorderColor: Int = Color.parseColor("#333333")

        // A white text color would make the checkbox invisible, so fall back to a dark color
        mTOSCheckbox.buttonDrawable = LoginV3Utils.createCheckboxDrawable(
            GBApplication.getAppContext(),
            if (loginTextFontColor == Color.WHITE) Color.parseColor("#333333") else loginTextFontColor,
            checkBoxBorderColor,
            checkBoxSize
        )
        mTOSText.textSize = checkBoxTextFontSize
        mTOSText.setTextColor(loginTextFontColor)
        mTOSText.setLinkTextColor(loginTextFontColor)
        // Without LinkMovementMethod, taps on the clickable spans in the terms text would not be
        // passed to them.
        mTOSText.movementMethod = LinkMovementMethod.getInstance()

        mTOSText.setText(LoginV3Utils.getLoginSpannableTerms())

        // Exposes the clickable spans in the terms text to accessibility services.
        ViewCompat.enableAccessibleClickableSpanSupport(mTOSText)
    }

    /**
     * Here we check for correct inputs in all relevant sign up edit fields
     */
    private fun validateSignupFields(): Boolean {
        val emailInput = mEmailEditText.text.toString()
        val password = mPasswordEditText.text.toString()

        if (!Utils.isStringValid(emailInput) || !Utils.isRegexValid(emailInput, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$") || Utils.containsWhiteSpace(emailInput))
        {
            LoginV3Utils.animateFieldError(mEmailEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(getContext(), Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        }

        // A colon or any whitespace rejects the password, and only this check also clears the
        // field.
        if (password.contains(":") || Utils.containsWhiteSpace(password)) {
            //Animate edittext view to alert user of error
            LoginV3Utils.animateFieldError(mPasswordEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true)

            //clear the password field
            mPasswordEditText.setText("")

            Toast.makeText(getContext(), Languages.getLoginV3WhitespacesError(), Toast.LENGTH_SHORT).show()
            return false
        }

        //Validate that the password has a minimum of 8 characters length
        if (!Utils.isStringValid(password) || password.length < 8) {
            //Animate edittext view to alert user of error
            LoginV3Utils.animateFieldError(mPasswordEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true)

            Toast.makeText(getContext(), Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()

            return false
        }

        // Unlike the other checks, this one animates no field and builds its toast from the
        // application context.
        if (!mTOSCheckbox.isChecked) {
            Toast.makeText(GBApplication.getAppContext(), Languages.getLoginV3MustAgreeWithTerms(), Toast.LENGTH_SHORT).show()
            return false
        }

        // This point is reached only when all four checks pass.
        return true
    }

}
