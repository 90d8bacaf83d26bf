package com.obvizo.recyclerindicator

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One cell of a list: the object it shows, the view that shows it, and how that view is filled.
 */
abstract class GBRecyclerViewIndicator<T>(private val objectData: T) {

    fun getObjectData(): T = objectData

    /**
     * Called only when a new holder is needed. A reusable view is later bound to other indicators
     * of the same class.
     */
    abstract fun getViewCell(context: Context, parent: ViewGroup): View

    /** Fills the cell's view for the list of the given section. */
    abstract fun bindCell(holder: GBRecyclerViewHolder<View>, sectionId: String)

    /** False when each cell needs a view of its own. */
    open fun isViewAllowedReuse(): Boolean = true
}
