/*
 * Holds a border's color and width in dp; a new default border is light gray and 1 wide, and the
 * node constructor takes each value from the node with the given defaults border as fallback.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/** A border. ----- JSON Keys ----- "color": hexadecimal color, "width": width in dp. */
public class GBSettingsBorder implements Serializable {

    private int color = Color.LTGRAY;
    private int width = 1;

    public GBSettingsBorder() {
    }

    public GBSettingsBorder(JsonNode node, GBSettingsBorder defaults) {
        color = Settings.getColor(node, "color", defaults.color);
        // Width comes from defaults when the node is null, and asInt also returns defaults.width
        // when the key is missing or not a number.
        width = node == null ? defaults.width : node.path("width").asInt(defaults.width);
    }
}
