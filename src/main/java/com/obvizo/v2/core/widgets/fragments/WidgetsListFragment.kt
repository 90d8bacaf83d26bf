/*
 * Shows a HOME section as a vertical list of widget cells built from the section's widgets
 * settings. onCreateView lets the base fragment build its view, then adds to contentView a
 * full-size RecyclerView with the section's list background color, white by default, and a top
 * padding as tall as the collapsed navbar.
 */
package com.obvizo.v2.core.widgets.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.classicV3.core.widgets.promo.indicator.GBWidgetPromoBannerSubscriptionIndicator
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.data.Settings

/** A HOME section: the list of its widgets. */
class WidgetsListFragment : SimpleNavbarFragment() {

    /**
     * The navbar stays collapsed, which matches the list's top padding taken from the collapsed
     * navbar height.
     */
    override fun isNavbarCollapsed(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val adapter = GBBaseRecyclerAdapter(requireContext(), GBBaseAdapterConfigs(mSectionId, null))
        // Only PROMO_SUBSCRIPTION widgets get a cell, in settings order: [{type
        // PROMO_SUBSCRIPTION}, {type OTHER}] yields one cell, and a section without widgets yields
        // none.
        adapter.setItems(Settings.getGbsettingsSectionsWidgets(mSectionId).map { GBWidgetItem(it) }.mapNotNull { item ->
            if (item.type == "PROMO_SUBSCRIPTION") GBWidgetPromoBannerSubscriptionIndicator(item) else null
        })
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(mSectionId, Color.WHITE))
        recyclerView.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)
        // With clipToPadding off, rows scroll into the padded strip under the navbar while the
        // first row still starts below it.
        recyclerView.clipToPadding = false
        contentView.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(sectionId: String) = WidgetsListFragment().apply { createBundle(sectionId, -1) }
    }
}
