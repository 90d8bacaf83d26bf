/*
 * Stand-in for the ad network SDK (app-open, banner and native ads) the app's ad modules call: no network,
 * plain placeholder ads. A load answers on the main thread after the caller's current work; a blank ad
 * unit id gets no ad.
 */
package com.adnetwork.sdk

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

private fun <T> answer(unitId: String?, callback: (T?) -> Unit, ad: () -> T) {
    Handler(Looper.getMainLooper()).post { callback(if (unitId.isNullOrBlank()) null else ad()) }
}

class AppOpenAd private constructor() {

    /** Shows the ad full screen over the activity; its close button dismisses it. */
    fun show(activity: Activity, onDismissed: () -> Unit) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(activity).apply { text = "Ad"; textSize = 40f; setTextColor(Color.WHITE) })
            addView(Button(activity).apply { text = "Close"; setOnClickListener { dialog.dismiss() } })
        })
        dialog.setOnDismissListener { onDismissed() }
        dialog.show()
    }

    companion object {
        fun load(unitId: String?, callback: (AppOpenAd?) -> Unit) = answer(unitId, callback) { AppOpenAd() }
    }
}

class AdBannerView(context: Context) : TextView(context) {
    init {
        text = "Ad"
        gravity = Gravity.CENTER
        minHeight = (50 * resources.displayMetrics.density).toInt()
        setBackgroundColor(Color.LTGRAY)
    }
}

class NativeAd private constructor(val title: String, val body: String) {
    companion object {
        fun load(unitId: String?, callback: (NativeAd?) -> Unit) =
            answer(unitId, callback) { NativeAd("Sponsored", "A placeholder ad of the ad network.") }
    }
}
