/*
 * Holds a background's color and optional gradient, read from a JSON node over a defaults
 * background so that each absent part comes from it. The one-argument constructor uses a fresh
 * instance as those defaults, so it passes a transparent color and a null gradient as fallbacks.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A background. ----- JSON Keys ----- "color": hexadecimal color, "gradient": a gradient that
 * replaces the color when enabled.
 */
public class GBSettingsBackground implements Serializable {

    private int color = Color.TRANSPARENT;
    private GBSettingsGradient gradient;

    public GBSettingsBackground() {
    }

    public GBSettingsBackground(JsonNode node) {
        this(node, new GBSettingsBackground());
    }

    public GBSettingsBackground(JsonNode node, GBSettingsBackground defaults) {
        color = Settings.getColor(node, "color", defaults.color);
        JsonNode gradientNode = Settings.getObject(node, "gradient");
        // A gradient object in the node is read on its own, not layered over defaults.gradient;
        // only when getObject gives null is the default's very gradient instance reused.
        gradient = gradientNode != null ? new GBSettingsGradient(gradientNode) : defaults.gradient;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public GBSettingsGradient getGradient() {
        return gradient;
    }
}
