/*
 * Shows a subscription promo banner as a list cell. Its view is a fresh WPromoSubscriptionCell
 * that is never reused, and its settings come from PromoSubscriptionCellUIparams built from the
 * section id and this widget's id. initCell applies those settings, sets the margins and shows a
 * background image when one is valid. If the parameters allow the action button, it wires the
 * button to open subscription navigation.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell.PromoSubscriptionCellUIparams
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator

class GBWidgetPromoBannerSubscriptionIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): View = WPromoSubscriptionCell(context)

    override fun isViewAllowedReuse(): Boolean = false

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters) {
        // The cast assumes the parameters were built by getUIParameters below; any other type
        // throws ClassCastException.
        val iparams: PromoSubscriptionCellUIparams = uiParameters as PromoSubscriptionCellUIparams
        val view = gbRecyclerViewHolder.itemView as WPromoSubscriptionCell
        view.initUI(iparams)

        manageMargins(view, uiParameters, 0, 1, false)

        // The image is shown only when it is present and reports itself valid. Otherwise the
        // view's visibility is left as the cell set it.
        if (iparams.backgroundImage != null) {
            if (iparams.backgroundImage?.isValid!!) {
                view.viewBackgroundImage?.visibility = View.VISIBLE
                view.viewBackgroundImage?.setGBSettingsImage(iparams.backgroundImage, true)
            }
        }

        // No click listener is attached when the button is not meant to be displayed.
        if (iparams.actionButtonDisplay) {
            view.viewButton?.setOnClickListener {
                NavigationV3Utils.initSubscriptionNavigation(view.context, true)
            }
        }
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters {
        return PromoSubscriptionCellUIparams().generateWidgetParameters(sectionId, widgetItem.widgetId)
    }
}
