package com.obvizo.v2.core.subscription

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.obvizo.v2.data.Settings

/** The subscription of the settings' product, bought through Play Billing. */
object SubscriptionManager {

    /**
     * No value until the first purchase answers, so observers see nothing before then.
     */
    private val subscribed = MutableLiveData<Boolean>()

    /** Each purchase's answer: true only when the store confirms the product bought; restricted content stays restricted otherwise. */
    fun isSubscribed(): LiveData<Boolean> = subscribed

    fun purchase(activity: Activity) {
        // Read at each purchase, so a changed setting applies to the next one.
        val productId = Settings.getGbsettingsSubscriptionProductid()
        BillingClient { responseCode, purchasedProductIds ->
            subscribed.value = responseCode == BillingClient.BillingResponseCode.OK && productId in purchasedProductIds
        }.launchBillingFlow(activity, productId)
    }
}
