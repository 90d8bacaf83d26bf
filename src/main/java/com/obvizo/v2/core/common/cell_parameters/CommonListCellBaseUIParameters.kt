package com.obvizo.v2.core.common.cell_parameters

/** The look of a list cell that every cell kind has: its margin, in pixels. */
open class CommonListCellBaseUIParameters {
    /**
     * Starts at 0, so a cell has no margin unless one is set.
     */
    var margin: Int = 0
}
