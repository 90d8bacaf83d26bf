/*
 * Shows the reset-password screen. It builds a title, description, email field, cancel and send
 * buttons and a terms text from Settings and Languages. Once the typed address passes a local
 * check, it sends it to ClassicUserAuthenticationManager.doStartResetPassword. The result does not
 * come back from that call: it arrives as an Actions.OnAPIResponse dispatched by
 * UserV3StoreManagement, which onCreateView subscribes to before the layout is inflated. A
 * successful StartResetPassword response closes the hosting activity, and so does the cancel
 * button.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class LoginForgotPasswordV3Fragment : Fragment() {

    /**
     * Layout inflated in onCreateView; onViewCreated expects every id it looks up to exist in it.
     */
    private val ID = R.layout.login_forgot_passwordv3_fragment
    private val TAG = LoginForgotPasswordV3Fragment::class.java.simpleName

    /**
     * Border color used for the email field background.
     */
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The observer is tied to the view's lifecycle, so a recreated view replaces it and a
        // detached fragment gets no answer.
        UserV3StoreManagement.onActionDispatched().observe(viewLifecycleOwner) {
            when (it) {
                is Actions.OnAPIResponse -> {
                    with(it) {
                        // The store also dispatches responses for other request types, and only
                        // StartResetPassword is handled here; a failed response leaves the screen
                        // open, and this code shows nothing for it.
                        if (apiRequestType == APIRequestType.StartResetPassword) {
                            if (requestSuccess)
                                requireActivity().finish()
                        }
                    }
                }
            }
        }

        return inflater.inflate(ID, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Layout direction comes from Settings rather than the device locale, and the margin
        // choice further down reads the same flag.
        view.findViewById<GBLinearLayout>(R.id.view_container).setIsRtl(Settings.getGbsettingsIsrtl())

        val gbsettingsLoginTitlefont = Settings.getGbsettingsLoginTitlefont()
        val gbsettingsLoginBaselinefont = Settings.getGbsettingsLoginBaselinefont()

        val title = view.findViewById<GBTextViewExtraSpacing>(R.id.view_title)
        title.setGBSettingsFont(gbsettingsLoginTitlefont)

        val gbsettingsLoginTitlefontColorgradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // When the gradient is disabled, the title keeps only the font settings applied just
        // above.
        if (gbsettingsLoginTitlefontColorgradient.isEnabled) {
            title.setGBSettingsGradient(gbsettingsLoginTitlefontColorgradient)
        }

        title.text = Languages.getLoginV3ForgotPassword()

        val subTitle = view.findViewById<GBTextView>(R.id.view_subtitle)
        subTitle.setGBSettingsFont(gbsettingsLoginBaselinefont)
        subTitle.text = Languages.getLoginV3ForgotPasswordDescription()

        val emailEditText: EditText = view.findViewById(R.id.view_email_edit)
        emailEditText.background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        emailEditText.textSize = Settings.getGbsettingsLoginFieldtextfontSize()
        emailEditText.typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        emailEditText.setHintTextColor(Color.GRAY)
        emailEditText.setHint(Languages.getLoginV3Email())

        val cancelButton = view.findViewById<GBButtonIcon>(R.id.view_btn_cancel)

        // A styling failure is only logged, and the text and click listener below are still set,
        // so the button stays usable without the style.
        try {
            val helperButton = GBButtonGlobalStyleHelper.startHelperButton(cancelButton)
            helperButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordcancelbutton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        cancelButton.text = Languages.getGenericCancel()

        cancelButton.setOnClickListener {
            requireActivity().finish()
        }

        // In RTL marginStart is the right edge, and in LTR marginEnd is also the right edge, so
        // either way the 8dp gap sits on the button's right side. The cast throws if the parent's
        // layout params are not MarginLayoutParams.
        if (Settings.getGbsettingsIsrtl()) {
            (cancelButton.layoutParams as ViewGroup.MarginLayoutParams).marginStart = UiUtils.convertDpToPixel(8f)
        } else {
            (cancelButton.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = UiUtils.convertDpToPixel(8f)
        }


        val sendLinkButton = view.findViewById<GBButtonIcon>(R.id.view_btn_send)

        try {
            val helperButton = GBButtonGlobalStyleHelper.startHelperButton(sendLinkButton)
            helperButton.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordsavebutton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        sendLinkButton.text = Languages.getLoginV3SendLink()

        // The address is read when the button is tapped, so it reflects whatever the user typed
        // last.
        sendLinkButton.setOnClickListener {

            val emailValue = emailEditText.text.toString()

            // The address must pass isStringValid and then the pattern: no leading dot, an @, a
            // domain, a dot and a final label of 2 to 10 characters. On failure a toast is shown
            // and no request starts.
            if (Utils.isStringValid(emailValue) && Utils.isRegexValid(emailValue, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                ClassicUserAuthenticationManager.doStartResetPassword(emailValue)
            } else {
                Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            }
        }
        val termsOfService = view.findViewById<GBTextView>(R.id.view_terms_of_service)

        val textColor = Settings.getGbsettingsLoginTextfontColor()

        termsOfService.textSize = 14f
        termsOfService.setTextColor(textColor)
        termsOfService.setLinkTextColor(textColor)
        // LinkMovementMethod lets the clickable spans in the terms text react to taps, and the
        // transparent highlight hides the tap highlight.
        termsOfService.movementMethod = LinkMovementMethod.getInstance()
        termsOfService.highlightColor = Color.TRANSPARENT
        termsOfService.text = LoginV3Utils.getLoginSpannableTerms()

        // Exposes the clickable spans to accessibility services so they can be activated without
        // touch.
        ViewCompat.enableAccessibleClickableSpanSupport(termsOfService)
    }
}
