/*
 * Stand-in for Google Play Billing's BillingClient: there is no store here, so every purchase answers
 * USER_CANCELED with nothing bought.
 */
package com.android.billingclient.api

import android.app.Activity
import android.os.Handler

class BillingClient(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    fun interface PurchasesUpdatedListener {
        fun onPurchasesUpdated(responseCode: Int, purchasedProductIds: List<String>)
    }

    /**
     * Play Billing's launchBillingFlow takes BillingFlowParams and returns a BillingResult; this
     * takes a product id and returns nothing.
     */
    fun launchBillingFlow(activity: Activity, productId: String) {
        Handler(activity.mainLooper).post { listener.onPurchasesUpdated(BillingResponseCode.USER_CANCELED, emptyList()) }
    }
}
