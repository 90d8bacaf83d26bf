/*
 * Shows the subscription promo widget. PromoSubscriptionCellUIparams reads one widget's settings
 * from a section, and initUI applies them to the inflated layout. The background image view is
 * exposed and hidden by initUI, so showing it is up to the caller.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.obvizo.sacredheartclon.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.data.Settings

/** The promo banner of the subscription: title, text, optional background image and action button. */
class WPromoSubscriptionCell(context: Context) : RelativeLayout(context) {

    /**
     * This block must stay above the property declarations, whose findViewById calls run in
     * declaration order; below them the layout would still be empty and the non-null views would
     * fail.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_promo_subscription_cell, this, true)
    }

    val viewBackgroundImage: GBImageView? = findViewById(R.id.promo_background_image)
    val viewButton: View? = findViewById(R.id.promo_button)
    private val viewTitle: GBTextView = findViewById(R.id.promo_title)
    private val viewText: GBTextView = findViewById(R.id.promo_text)

    /** Shows the parameters; the background image stays hidden (the indicator shows a valid one). */
    fun initUI(params: PromoSubscriptionCellUIparams) {
        setBackgroundColor(params.backgroundColor)
        viewBackgroundImage?.visibility = View.GONE
        viewTitle.text = params.title
        viewTitle.setGBSettingsFont(params.titleFont)
        viewText.text = params.text
        viewText.setGBSettingsFont(params.textFont)
        // The cast needs the layout's promo_button to be a GBButton.
        val button = viewButton as GBButton
        button.text = params.buttonText
        GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, params.button)
        // The button shows only when actionbuttondisplay was true; it is false by default.
        button.visibility = if (params.actionButtonDisplay) View.VISIBLE else View.GONE
    }

    /**
     * ----- JSON Keys of the widget ----- "title", "text", "buttontext", "titlefont", "textfont", "button",
     * "backgroundcolor", "backgroundimage", "actionbuttondisplay", "margin" (dp).
     */
    class PromoSubscriptionCellUIparams : CommonListCellBaseUIParameters() {
        var title: String? = null
        var text: String? = null
        var buttonText: String? = null
        /**
         * Until generateWidgetParameters runs, the fonts and button are built from a null node and
         * the background is transparent.
         */
        var titleFont = GBSettingsFont(null)
        var textFont = GBSettingsFont(null)
        var button = GBSettingsButton(null)
        var backgroundColor = Color.TRANSPARENT
        var backgroundImage: GBSettingsImage? = null
        var actionButtonDisplay = false

        fun generateWidgetParameters(sectionId: String, widgetId: String): PromoSubscriptionCellUIparams {
            // node is null when no widget of the section has this id; the getters then receive
            // null, and the flag and margin fall back to false and 0.
            val node = Settings.getGbsettingsSectionsWidgets(sectionId).firstOrNull { it.path("id").asText() == widgetId }
            title = Settings.getString(node, "title", null)
            text = Settings.getString(node, "text", null)
            buttonText = Settings.getString(node, "buttontext", null)
            titleFont = GBSettingsFont(Settings.getObject(node, "titlefont"))
            textFont = GBSettingsFont(Settings.getObject(node, "textfont"))
            button = GBSettingsButton(Settings.getObject(node, "button"))
            backgroundColor = Settings.getColor(node, "backgroundcolor", Color.TRANSPARENT)
            backgroundImage = Settings.getObject(node, "backgroundimage")?.let { GBSettingsImage(it) }
            actionButtonDisplay = node?.path("actionbuttondisplay")?.asBoolean(false) ?: false
            // The setting is in dp; margin keeps the converted pixel value.
            margin = UiUtils.convertDpToPixel(node?.path("margin")?.floatValue() ?: 0f)
            return this
        }
    }
}
