/*
 * Inflates its layout into itself; initUI then colors it from the given section's settings and
 * makes its button open the subscription flow.
 */
package com.obvizo.v2.core.restricted.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.obvizo.sacredheartclon.R
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings

/** Covers an item that only subscribers get whole: a message and the way to the subscription. */
class RestrictedObstrusiveView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        // attachToRoot true makes this view the parent, so the ids found in initUI exist only
        // after this runs.
        LayoutInflater.from(context).inflate(R.layout.restricted_obstrusive_view, this, true)
    }

    fun initUI(sectionId: String) {
        // The section's list background is passed to UiUtils.addOpacity with 0.95, and the button
        // below takes the same player tint setting that BaseSoundDetailFragment uses on its
        // player.
        setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId), 0.95f))
        findViewById<TextView>(R.id.restricted_message).setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(sectionId))
        findViewById<Button>(R.id.restricted_button).apply {
            backgroundTintList = ColorStateList.valueOf(Settings.getGbsettingsSectionDetailPlayertintcolor(sectionId))
            setOnClickListener { NavigationV3Utils.initSubscriptionNavigation(context, true) }
        }
    }
}
