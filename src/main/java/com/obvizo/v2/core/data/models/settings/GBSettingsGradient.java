/*
 * Holds a two-color gradient's switch, end colors and angle; a null node leaves it disabled, white
 * to white, at angle 0.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A two-color gradient. ----- JSON Keys ----- "enabled", "startColor", "endColor", "angle" (0: left
 * to right, 90: top to bottom).
 */
public class GBSettingsGradient implements Serializable {

    private boolean enabled;
    private int startColor = Color.WHITE;
    private int endColor = Color.WHITE;
    private int angle;

    public GBSettingsGradient(JsonNode node) {
        if (node != null) {
            // Without an enabled key the gradient stays off, so a node must switch it on even when
            // it sets both colors.
            enabled = node.path("enabled").asBoolean(false);
            startColor = Settings.getColor(node, "startColor", startColor);
            endColor = Settings.getColor(node, "endColor", endColor);
            angle = node.path("angle").asInt(0);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds a new two-element array on each call, start color first, so a caller changing it
     * leaves this object untouched.
     */
    public int[] getColors() {
        return new int[]{startColor, endColor};
    }

    public int getAngle() {
        return angle;
    }
}
