/*
 * Opens a screen holding only the password reset fragment. The fragment is added only on first
 * creation, because after a recreation the fragment manager restores it.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginForgotPasswordV3Fragment
import com.obvizo.v2.core.common.activities.GBBaseActivity

/** Hosts the password reset request (the fragment closes it). */
class LoginForgotPasswordV3Activity : GBBaseActivity() {

    fun startActivity(context: Context) {
        context.startActivity(Intent(context, LoginForgotPasswordV3Activity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, LoginForgotPasswordV3Fragment()).commit()
        }
    }
}
