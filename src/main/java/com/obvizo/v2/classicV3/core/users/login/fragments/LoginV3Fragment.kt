/*
 * Shows the email and password login form, styled from Settings and labelled from Languages. Once
 * validateLoginFields accepts the input, it passes the credentials to
 * ClassicUserAuthenticationManager.doLogin. An optional-login flag given to newInstance is stored
 * in the arguments bundle, read back in onViewCreated and passed with each login call. The two
 * EditText fields are lateinit and assigned only in onViewCreated, so validateLoginFields and the
 * click listeners must run after that. The forgot-password button opens
 * LoginForgotPasswordV3Activity.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginV3Fragment : Fragment() {

    private val ID = R.layout.loginv3_fragment
    private lateinit var mEmailEditText: EditText
    private lateinit var mPasswordEditText: EditText

    private val TAG = LoginV3Fragment::class.java.simpleName

    /**
     * Defaults to false and changes only through newInstance or the arguments read in
     * onViewCreated.
     */
    private var isOptionalLogin = false

    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    /**
     * Bundle key that newInstance writes and onViewCreated reads; both must use this same string.
     */
    private val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"

    /**
     * Called on an existing instance but builds a new fragment. The flag is stored in the
     * arguments bundle and also set directly; onViewCreated reads it back from the arguments, so a
     * fragment recreated by the system keeps it.
     */
    fun newInstance(isOptionalLogin: Boolean): LoginV3Fragment {
        val fragment = LoginV3Fragment()
        val bundle = Bundle()
        bundle.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        fragment.arguments = bundle
        fragment.isOptionalLogin = isOptionalLogin
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Keeps the soft keyboard hidden when the screen opens, even though the fields below can
        // take focus.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A value stored in the arguments wins. With no arguments or no key, the field's current
        // value is kept, which is false for a fragment built without newInstance.
        isOptionalLogin = arguments?.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin) ?: isOptionalLogin

        view.findViewById<GBLinearLayout>(R.id.login_view).setIsRtl(Settings.getGbsettingsIsrtl())

        //################# LOGIN TITLE
        val loginTitle = view.findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)
        loginTitle.visibility = View.VISIBLE
        loginTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())

        val gbsettingsLoginTitlefontColorgradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        if (gbsettingsLoginTitlefontColorgradient.isEnabled) {
            loginTitle.setGBSettingsGradient(gbsettingsLoginTitlefontColorgradient)
        }

        loginTitle.text = Languages.getLoginV3Title()

        //################# EDIT TEXT LOGIN

        mEmailEditText = view.findViewById(R.id.view_login_email_edit)
        mEmailEditText.background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        mEmailEditText.textSize = Settings.getGbsettingsLoginFieldtextfontSize()
        mEmailEditText.typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        mEmailEditText.setHintTextColor(Color.GRAY)
        mEmailEditText.hint = Languages.getLoginV3Email()

        // When enabled, the email field is prefilled with GBApiUserHelper.getLastValidLogin;
        // otherwise it starts empty.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mEmailEditText.setText(GBApiUserHelper.getLastValidLogin())
        }

        //################# EDIT TEXT PASSWORD

        mPasswordEditText = view.findViewById(R.id.view_login_password_edit)
        mPasswordEditText.background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        mPasswordEditText.textSize = Settings.getGbsettingsLoginFieldtextfontSize()
        mPasswordEditText.typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        mPasswordEditText.setHintTextColor(Color.GRAY)
        mPasswordEditText.hint = Languages.getLoginV3Password()

        //################# LOGIN BUTTON

        val loginButton: GBButtonIcon = view.findViewById(R.id.view_login_button)

        // A styling failure is logged, and the button still gets its text and click handler below.
        try {
            val helperButton = GBButtonGlobalStyleHelper.startHelperButton(loginButton)
            helperButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        loginButton.text = Languages.getLoginV3Connect()

        loginButton.setOnClickListener {
            // Nothing is sent unless both fields pass, and validateLoginFields gives its own error
            // feedback when they don't.
            if (validateLoginFields()) {
                ClassicUserAuthenticationManager.doLogin(mEmailEditText.text.toString(), mPasswordEditText.text.toString(), isOptionalLogin)
            }
        }

        //################# FORGOT PASSWORD BUTTON

        val forgotPasswordButton: GBButton = view.findViewById(R.id.view_forgot_pass_button)
        forgotPasswordButton.visibility = View.VISIBLE
        forgotPasswordButton.setTextColor(Settings.getGbsettingsLoginTextfontColor())
        // Removing the background leaves the button as plain colored text.
        forgotPasswordButton.background = null
        forgotPasswordButton.text = Languages.getLoginV3ForgotPassword()
        // Passing the current typeface keeps the loaded font and only adds the italic style.
        forgotPasswordButton.setTypeface(forgotPasswordButton.typeface, Typeface.ITALIC)
        forgotPasswordButton.setOnClickListener {
            // Creates an instance of the activity only to call its startActivity helper with this
            // fragment's context.
            LoginForgotPasswordV3Activity().startActivity(requireContext())
        }
    }


    /**
     * Checks the email first and the password second. On the first failure it runs
     * animateFieldError on that field, shows a toast and returns false; it returns true only when
     * both pass.
     */
    fun validateLoginFields(): Boolean {

        val emailValue = mEmailEditText.text.toString()
        val passwordValue = mPasswordEditText.text.toString()

        // Valid email
        if (!Utils.isStringValid(emailValue) || !Utils.isRegexValid(emailValue, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(emailValue)) {
            LoginV3Utils.animateFieldError(mEmailEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        }
        // Valid password length
        else if (!Utils.isStringValid(passwordValue) || passwordValue.length < 8) {
            LoginV3Utils.animateFieldError(mPasswordEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            // The 8 passed to the message matches the minimum in the check above, so the two must
            // change together.
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return false
        } else {
            return true
        }
    }
}
