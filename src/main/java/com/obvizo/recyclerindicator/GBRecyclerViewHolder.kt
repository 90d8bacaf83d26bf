/*
 * A plain ViewHolder whose item view is typed as T.
 */
package com.obvizo.recyclerindicator

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class GBRecyclerViewHolder<T : View>(view: T) : RecyclerView.ViewHolder(view)
