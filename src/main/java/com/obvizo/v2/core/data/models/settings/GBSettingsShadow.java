package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/** A shadow. ----- JSON Keys ----- "color": hexadecimal color, "radius": blur radius in dp (0: none). */
public class GBSettingsShadow implements Serializable {

    private int color = Color.TRANSPARENT;
    private int radius;

    public GBSettingsShadow() {
    }

    public GBSettingsShadow(JsonNode node) {
        color = Settings.getColor(node, "color", color);
        // Without a node the radius is 0, which means no shadow.
        radius = node == null ? 0 : node.path("radius").asInt(0);
    }
}
