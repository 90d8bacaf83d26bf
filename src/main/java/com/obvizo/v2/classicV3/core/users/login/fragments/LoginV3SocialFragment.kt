/*
 * Builds a login screen where a user enters an email and password, with its look taken from
 * Settings values and its texts from Languages. onCreateView places the layout inside the base
 * class's content view, and onViewCreated then looks up the widgets, sets background, logo or
 * title, field styling and button styles, and attaches click handlers. The login button calls
 * validateLoginFields first and passes the two field texts to
 * ClassicUserAuthenticationManager.doLogin only when both checks pass. Sign-up, terms and skip
 * controls appear or stay hidden according to settings, and the navbar flag chooses between top
 * padding and hiding the navbar.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat

import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginV3SocialFragment : LoginV3BaseFragment() {


    /**
     * Layout resource that onCreateView inflates into contentView.
     */
    private val ID = R.layout.loginv3_social_view
    /**
     * The same border color is passed when building both field backgrounds and to
     * animateFieldError in validateLoginFields.
     */
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    /**
     * Assigned in onViewCreated before ajustViewWithNavbar pads it, so ajustViewWithNavbar must
     * not run before that assignment.
     */
    private lateinit var mLoginContainer: FrameLayout

    /**
     * Both fields are lateinit and assigned in onViewCreated, so validateLoginFields and the login
     * click handler depend on the view having been created.
     */
    private lateinit var mLoginEditText: EditText
    private lateinit var mPasswordEditText: EditText

    /**
     * Called on an existing instance but returns a separate new fragment. The two flags go into
     * the argument bundle from createBundle, which also receives -1, and are also set directly on
     * the new fragment's fields.
     */
    fun newInstance(fragmentTitle: String, showfragmentNavbar: Boolean, isOptionalLogin: Boolean): LoginV3SocialFragment {
        val fragment = LoginV3SocialFragment()
        val args = fragment.createBundle(fragmentTitle, -1)
        args.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showfragmentNavbar)
        args.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        fragment.arguments = args

        fragment.mShowFragmentNavbar = showfragmentNavbar
        fragment.mIsOptionalLogin = isOptionalLogin

        return fragment
    }

    /**
     * The base class builds the outer view. This layout is attached inside contentView with
     * attachToRoot true, and the outer view is what gets returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(ID, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passes the RTL setting to the fields container.
        val editTextContainer = view.findViewById<GBLinearLayout>(R.id.view_login_fields)
        editTextContainer.setIsRtl(Settings.getGbsettingsIsrtl())

        mLoginContainer = view.findViewById(R.id.view_login_container)
        // Must come after mLoginContainer is assigned, because ajustViewWithNavbar sets padding on
        // it.
        ajustViewWithNavbar()
        mLoginEditText = view.findViewById(R.id.view_login_edit)
        mPasswordEditText = view.findViewById(R.id.view_login_password_edit)
        val loginBackground = view.findViewById<ImageView>(R.id.view_login_background)
        val loginLogo = view.findViewById<ImageView>(R.id.view_login_logo)
        val loginTitle = view.findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)
        val baselineTextView = view.findViewById<GBTextView>(R.id.view_login_baseline)
        val loginButton = view.findViewById<GBButtonIcon>(R.id.view_login_button)
        val forgotPasswordButton: Button = view.findViewById<GBButton>(R.id.view_login_forgot_pass_button)
        val orLeftLine = view.findViewById<View>(R.id.view_login_left_line)
        val orRightLIne = view.findViewById<View>(R.id.view_login_right_line)
        val orTextView = view.findViewById<TextView>(R.id.view_login_or_text)
        val registerButton = view.findViewById<GBButton>(R.id.view_login_signup_button)
        val termsTextView = view.findViewById<TextView>(R.id.view_login_terms_of_service)
        val skipButton = view.findViewById<GBButton>(R.id.view_login_skip_button)

        // A zero color setting is treated as unset: 0 becomes Color.WHITE, and any other int is
        // used as given.
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().let {
            if (it == 0) Color.WHITE else it
        }
        val effectBackgroundImage = Settings.getGbsettingsLoginEffectbackgroundimageImageurl()

        // The effect image becomes the image drawable, while the gradient or color drawable below
        // becomes the view background behind it.
        loginBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(effectBackgroundImage))

        loginBackground.background =
            Settings.getGbsettingsLoginBackgroundcolorgradient().let { gradient ->
                UiUtils.getGradientOrColorDrawable(gradient, backgroundColor);
            }

        // The baseline view is made visible only when the setting is a valid string. return@let
        // leaves just this let block and not onViewCreated.
        Settings.getGbsettingsLoginBaseline().let {
            if (!Utils.isStringValid(it)) {
                return@let
            }

            baselineTextView.visibility = View.VISIBLE

            val font = Settings.getGbsettingsLoginBaselinefont()
            baselineTextView.setGBSettingsFont(font)
            baselineTextView.text = it
        }

        val loginLogoUrl = Settings.getGbsettingsLoginLogoImageurl()
        val loginTitleText = Settings.getGbsettingsLoginTitle()

        // The logo takes priority. The title is used only when the logo URL is not valid, and if
        // neither value is valid, both views keep their layout visibility.
        if (Utils.isStringValid(loginLogoUrl)) {
            loginLogo.visibility = View.VISIBLE
            loginLogo.setImageBitmap(DataManager.instance().getSettingsBitmap(loginLogoUrl))
        } else if (Utils.isStringValid(loginTitleText)) {
            loginTitle.visibility = View.VISIBLE

            val titleFont = Settings.getGbsettingsLoginTitlefont()
            loginTitle.setGBSettingsFont(titleFont)

            val titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
            // The title gradient is applied only when its isEnabled flag is set.
            if (titleGradient.isEnabled) {
                loginTitle.setGBSettingsGradient(titleGradient)

            }
            loginTitle.text = loginTitleText
        }


        // White fill with the shared border color. animateFieldError receives the same color
        // arguments on a validation error.
        mLoginEditText.background = LoginV3Utils.createButtonBackground(
            activity,
            Color.WHITE,
            EDITTEXT_BORDER_COLOR,
            true
        )

        mLoginEditText.textSize = Settings.getGbsettingsLoginFieldtextfontSize()
        mLoginEditText.typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        mLoginEditText.setHintTextColor(Color.GRAY)
        mLoginEditText.hint = Languages.getLoginV3Email()

        // With autofill on, the email field is filled from GBApiUserHelper's last valid login. The
        // password field is not filled here.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mLoginEditText.setText(GBApiUserHelper.getLastValidLogin())
        }

        mPasswordEditText.background = LoginV3Utils.createButtonBackground(
            activity,
            Color.WHITE,
            EDITTEXT_BORDER_COLOR,
            true
        )
        mPasswordEditText.textSize = Settings.getGbsettingsLoginFieldtextfontSize()
        mPasswordEditText.typeface = DataManager.instance()
            .getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        mPasswordEditText.setHintTextColor(Color.GRAY)
        mPasswordEditText.hint = Languages.getLoginV3Password()

        // A styling exception is logged instead of thrown, so the screen keeps building. Level 1
        // is used here, and level 3 for the skip button below.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(loginButton)
                .styleButtonWithLevel(
                    1,
                    Settings.getGbsettingsLoginLoginbutton()
                )
        } catch (exception: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, exception.message)
        }

        loginButton.text = Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect())

        // On failure, validateLoginFields has already shown the error, so the click does nothing
        // else.
        loginButton.setOnClickListener {
            if (validateLoginFields()) {
                ClassicUserAuthenticationManager.doLogin(
                    mLoginEditText.text.toString(),
                    mPasswordEditText.text.toString(),
                    mIsOptionalLogin
                )
            }
        }

        // The color of the login text font is applied to the forgot-password button, the "or"
        // separator lines and text, and the register button.
        Settings.getGbsettingsLoginTextfont().let { loginFont ->
            forgotPasswordButton.setTextColor(loginFont.color)
            forgotPasswordButton.background = null
            forgotPasswordButton.text = Languages.getLoginV3ForgotPassword()
            // Keeps the button's current typeface and adds italic style.
            forgotPasswordButton.setTypeface(forgotPasswordButton.typeface, Typeface.ITALIC)
            forgotPasswordButton.setOnClickListener {
                LoginForgotPasswordV3Activity().startActivity(requireContext())
            }

            orLeftLine.setBackgroundColor(loginFont.color)
            orRightLIne.setBackgroundColor(loginFont.color)

            orTextView.setTextColor(loginFont.color)
            orTextView.text = Languages.getOr()

            val orContainer = view.findViewById<LinearLayout>(R.id.view_login_break_container)
            // When sign-up is disabled, this branch hides only the "or" container and leaves the
            // register button and terms view untouched.
            if (Settings.getGbsettingsLoginSignupenabled()) {
                orContainer.visibility = View.VISIBLE
                registerButton.visibility = View.VISIBLE
                registerButton.setTextColor(loginFont.color)
                registerButton.setTypeface(loginFont.typeFace)
                registerButton.text = Languages.getLoginV3NotYetRegistered() + " " + Languages.getLoginV3Signup()
                registerButton.background = null
                registerButton.setOnClickListener {
                    SignupV3Activity().startActivity(requireActivity(), mIsOptionalLogin)
                }

                val textColor = Settings.getGbsettingsLoginTextfontColor()

                termsTextView.visibility = View.VISIBLE
                termsTextView.setTextColor(textColor)
                termsTextView.setLinkTextColor(textColor)
                // LinkMovementMethod makes the spans in the terms text respond to taps, and
                // enableAccessibleClickableSpanSupport exposes them to accessibility services.
                termsTextView.movementMethod = LinkMovementMethod.getInstance()
                termsTextView.text = LoginV3Utils.getLoginSpannableTerms();

                ViewCompat.enableAccessibleClickableSpanSupport(termsTextView)
            } else {
                orContainer.visibility = View.GONE
            }
        }

        // showSkipButton decides from the section type for mSectionId. When it returns false, the
        // skip button is not configured or shown here.
        showSkipButton(Settings.getGbsettingsSectionsType(mSectionId)).let { enableSkipButton ->
            if (enableSkipButton) {
                try {
                    GBButtonGlobalStyleHelper.startHelperButton(skipButton).styleButtonWithLevel(
                        3,
                        Settings.getGbsettingsLoginSkipbutton()
                    )
                } catch (exception: Exception) {
                    GBLog.e(SimpleNavbarFragment.TAG, exception.message)
                }
                skipButton.visibility = View.VISIBLE
                skipButton.text = Languages.getLoginV3Skip()

                skipButton.setOnClickListener {
                    ClassicUserAuthenticationManager.userHasSkippedLogin(true)
                }
            }
        }
        // Requests a hidden soft keyboard when the screen appears, even though the email field is
        // present.
        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    /**
     * With the navbar shown, the container is pushed down by the navbar height plus
     * common_padding. For example, a 56px navbar and 16px padding give 72px of top padding.
     * Otherwise the navbar is hidden and no padding is set.
     */
    fun ajustViewWithNavbar() {
        if (mShowFragmentNavbar) {
            val padding = mNavbar.navBarHeight + resources.getDimensionPixelOffset(com.obvizo.sacredheartclon.R.dimen.common_padding)
            mLoginContainer.setPadding(0, padding, 0, 0)
        } else {
            mNavbar.visibility = View.GONE
        }
    }

    /**
     * Checks the email first and then the password, stopping at the first failure. On failure it
     * animates the failing field, shows a short toast and returns false. The email must be a valid
     * string, match the pattern and contain no whitespace.
     */
    fun validateLoginFields(): Boolean {
        val login = mLoginEditText.text.toString()
        val password = mPasswordEditText.text.toString()

        if (!Utils.isStringValid(login)
            || !Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
            || Utils.containsWhiteSpace(login)
        ) {
            LoginV3Utils.animateFieldError(mLoginEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        }

        // The password needs at least 8 characters: a 7-character password fails and an
        // 8-character one passes. The same 8 is passed into the localized error message.
        if (!Utils.isStringValid(password) || password.length < 8) {
            LoginV3Utils.animateFieldError(mPasswordEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
