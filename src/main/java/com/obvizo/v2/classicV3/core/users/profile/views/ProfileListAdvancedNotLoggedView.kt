/*
 * Shows the logged-out profile: two buttons styled from the login settings, one opening the login
 * and one the signup, both as optional logins. The styling comes from the global login settings,
 * not from the section.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.obvizo.sacredheartclon.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/** The profile of nobody: links to the login and to the signup. */
class ProfileListAdvancedNotLoggedView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    fun initUI(sectionId: String?) {
        findViewById<GBButtonIcon>(R.id.profile_login_button).apply {
            GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
            text = Languages.getLoginV3Connect()
            setOnClickListener { LoginV3Activity().startActivity(context, true) }
        }
        findViewById<GBButtonIcon>(R.id.profile_signup_button).apply {
            GBButtonGlobalStyleHelper.startHelperButton(this).styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton())
            text = Languages.getLoginV3Signup()
            // The signup launcher takes an Activity, so the view's context must be an Activity.
            setOnClickListener { SignupV3Activity().startActivity(context as Activity, true) }
        }
    }
}
