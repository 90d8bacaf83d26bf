/*
 * Drives a RecyclerView from a list of indicators. setItems replaces the list and redraws
 * everything, and getItemViewType sorts cells into view types. onCreateViewHolder asks an
 * indicator of the matching type to build the view. onBindViewHolder lets the item's own indicator
 * fill it and sends taps to the configs' listener.
 */
package com.obvizo.recyclerindicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Shows a list of indicators, each cell made and filled by its indicator. */
open class GBBaseRecyclerAdapter(protected val context: Context, protected val configs: GBBaseAdapterConfigs) :
    RecyclerView.Adapter<GBRecyclerViewHolder<View>>() {

    private var indicators: List<GBRecyclerViewIndicator<*>> = emptyList()

    fun setItems(items: List<GBRecyclerViewIndicator<*>>) {
        indicators = items
        notifyDataSetChanged()
    }

    fun getItem(position: Int): GBRecyclerViewIndicator<*> = indicators[position]

    override fun getItemCount(): Int = indicators.size

    /** Cells that may share views share them by indicator class; the others get one each. */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position).isViewAllowedReuse()) classType(getItem(position)) else -1 - position

    /**
     * Masking with Int.MAX_VALUE clears the sign bit, so shared types are 0 or above and never
     * meet the negative per-position types.
     */
    private fun classType(indicator: GBRecyclerViewIndicator<*>) = indicator.javaClass.name.hashCode() and Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GBRecyclerViewHolder<View> {
        // A negative type decodes back to its position, e.g. position 3 gives type -4 and -1 -
        // (-4) is 3 again; otherwise the first indicator of that class builds the view.
        val indicator = if (viewType < 0) getItem(-1 - viewType) else indicators.first { classType(it) == viewType }
        return GBRecyclerViewHolder(indicator.getViewCell(context, parent))
    }

    override fun onBindViewHolder(holder: GBRecyclerViewHolder<View>, position: Int) {
        val indicator = getItem(position)
        indicator.bindCell(holder, configs.sectionId)
        // The listener is set again on each bind and reports holder.adapterPosition at tap time,
        // not the position bound here.
        holder.itemView.setOnClickListener { view ->
            configs.onCellClickListener?.onCellClick(view, indicator, holder.adapterPosition)
        }
    }
}
