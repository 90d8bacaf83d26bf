package com.obvizo.v2.core.widgets

import com.fasterxml.jackson.databind.JsonNode

/** A widget of a HOME section's "widgets" settings: its "id" and "type". */
class GBWidgetItem(node: JsonNode) {
    /**
     * A missing key reads as empty text rather than failing.
     */
    val widgetId: String = node.path("id").asText()
    val type: String = node.path("type").asText()
}
