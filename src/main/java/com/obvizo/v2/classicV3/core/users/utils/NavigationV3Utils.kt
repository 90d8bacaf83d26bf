package com.obvizo.v2.classicV3.core.users.utils

import android.app.Activity
import android.content.Context
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.core.subscription.SubscriptionManager

object NavigationV3Utils {

    /** The way to the subscription: the login when nobody is logged in, else the subscription purchase. */
    fun initSubscriptionNavigation(context: Context, isOptionalLogin: Boolean) {
        // A null user means nobody is logged in, so the login comes first.
        if (UserV3StoreManagement.getSelectorStore().user == null) {
            LoginV3Activity().startActivity(context, isOptionalLogin)
        } else {
            // The context must be an Activity here, or the cast throws ClassCastException.
            SubscriptionManager.purchase(context as Activity)
        }
    }
}
