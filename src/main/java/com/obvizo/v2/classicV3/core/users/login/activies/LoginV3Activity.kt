/*
 * Shows the login fragment with the optional-login flag from the launch intent, and finishes when
 * a successful Login response is dispatched.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3Fragment
import com.obvizo.v2.core.common.activities.GBBaseActivity

/** Hosts the email login; closes once the backend accepted a login. */
class LoginV3Activity : GBBaseActivity() {
    private val IS_OPTIONAL_LOGIN = "isOptionalLogin"

    fun startActivity(context: Context, isOptionalLogin: Boolean) {
        context.startActivity(Intent(context, LoginV3Activity::class.java).putExtra(IS_OPTIONAL_LOGIN, isOptionalLogin))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // A missing extra reads as false, so the fragment treats the login as not optional.
            val fragment = LoginV3Fragment().newInstance(intent.getBooleanExtra(IS_OPTIONAL_LOGIN, false))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
        // The store only delivers actions dispatched after this registration, so an earlier login
        // cannot close this screen. Failures and other request types leave it open.
        UserV3StoreManagement.onActionDispatched().observe(this) {
            if (it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.Login && it.requestSuccess) finish()
        }
    }
}
