package com.obvizo.v2.core.widgets

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

/** A widget's cell in a HOME section: it is filled with the widget's UI parameters for the section. */
abstract class WidgetBaseIndicator(val widgetItem: GBWidgetItem) : GBRecyclerViewIndicator<GBWidgetItem>(widgetItem) {

    abstract fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View>, uiParameters: CommonListCellBaseUIParameters)

    abstract fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters

    /**
     * Parameters are fetched for the given section on every bind, not kept, so the same widget
     * bound in another section gets that section's values.
     */
    override fun bindCell(holder: GBRecyclerViewHolder<View>, sectionId: String) {
        initCell(holder, getUIParameters(sectionId))
    }

    /**
     * Spaces the cell, the position-th of count cells, by the parameters' margin: on both sides across the
     * list, after it along the list, and before it too for the first.
     */
    fun manageMargins(view: View, uiParameters: CommonListCellBaseUIParameters, position: Int, count: Int, horizontal: Boolean) {
        val margin = uiParameters.margin
        // Only the first cell gets a leading margin, so neighbouring cells are parted by one
        // margin, not two.
        val before = if (position == 0) margin else 0
        // Across a vertical list the cell fills the width. In a horizontal one it wraps its
        // content.
        val params = RecyclerView.LayoutParams(
            if (horizontal) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // setMargins takes left, top, right, bottom. The leading side is left when horizontal and
        // top when vertical.
        if (horizontal) params.setMargins(before, margin, margin, margin) else params.setMargins(margin, before, margin, margin)
        view.layoutParams = params
    }
}
