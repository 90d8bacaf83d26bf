package com.obvizo.recyclerindicator

import android.view.View

/** What an adapter shows (the section) and who hears of a cell tap. */
class GBBaseAdapterConfigs(val sectionId: String, val onCellClickListener: OnCellClickListener?) {

    /**
     * The position is the holder's adapter position at tap time and can be NO_POSITION (-1).
     */
    fun interface OnCellClickListener {
        fun onCellClick(view: View, indicator: GBRecyclerViewIndicator<*>, position: Int)
    }
}
