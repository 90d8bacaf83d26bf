/*
 * Hears whether a native ad load failed or gave an ad, as a view or as an item.
 */
package com.obvizo.v2.modules.ads.interfaces

import android.view.View
import com.obvizo.v2.modules.ads.data.GBNativeAd

interface AdsManagerListener {
    fun onAdFailed()
    fun onAdExists(nativeAdView: View)
    fun onAdExists(nativeAd: GBNativeAd)
}
