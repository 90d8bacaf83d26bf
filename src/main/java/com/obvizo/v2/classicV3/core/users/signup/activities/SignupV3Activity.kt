/*
 * Shows the signup fragment with the optional-login flag from the launch intent, and finishes
 * after a successful Create response. It can only be launched from an Activity.
 */
package com.obvizo.v2.classicV3.core.users.signup.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.signup.fragments.SignupV3Fragment
import com.obvizo.v2.core.common.activities.GBBaseActivity

/** Hosts the signup; closes once the backend created the account. */
class SignupV3Activity : GBBaseActivity() {
    private val IS_OPTIONAL_LOGIN = "isOptionalLogin"

    fun startActivity(activity: Activity, isOptionalLogin: Boolean) {
        activity.startActivity(Intent(activity, SignupV3Activity::class.java).putExtra(IS_OPTIONAL_LOGIN, isOptionalLogin))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = SignupV3Fragment().newInstance(intent.getBooleanExtra(IS_OPTIONAL_LOGIN, false))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
        // Only actions dispatched after this observer registers arrive, so only this screen's own
        // signup closes it. A failed Create keeps it open for another try.
        UserV3StoreManagement.onActionDispatched().observe(this) {
            if (it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.Create && it.requestSuccess) finish()
        }
    }
}
