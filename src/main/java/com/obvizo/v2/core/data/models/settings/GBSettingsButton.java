/*
 * Reads a button's colors, gradient and style from one JSON node, with fixed fallbacks rather than
 * a defaults object. Every field is final except style, which only the constructor changes.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.Serializable;

/**
 * A button's look. ----- JSON Keys ----- "backgroundcolor", "textcolor", "bordercolor": hexadecimal
 * colors, "gradient": a background gradient, "style": SQUARE_NORMAL or ROUNDED.
 */
public class GBSettingsButton implements Serializable {

    private final int backgroundColor;
    private final int textColor;
    private final int borderColor;
    private final GBSettingsGradient gradient;
    private SettingsConstants.ButtonStyle style = SettingsConstants.ButtonStyle.SQUARE_NORMAL;

    public GBSettingsButton(JsonNode node) {
        backgroundColor = Settings.getColor(node, "backgroundcolor", Color.parseColor("#333333"));
        textColor = Settings.getColor(node, "textcolor", Color.WHITE);
        // The fallback is the background color read just above, so this line must stay after it; a
        // node without bordercolor gets a border matching its background.
        borderColor = Settings.getColor(node, "bordercolor", backgroundColor);
        // A gradient is always built; if getObject gives null, the gradient stays disabled and
        // runs from white to white.
        gradient = new GBSettingsGradient(Settings.getObject(node, "gradient"));
        // Only the exact, case-sensitive string ROUNDED changes the style; a missing key or any
        // other value, such as "rounded", leaves SQUARE_NORMAL.
        if ("ROUNDED".equals(Settings.getString(node, "style", null))) style = SettingsConstants.ButtonStyle.ROUNDED;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public GBSettingsGradient getGradient() {
        return gradient;
    }

    public SettingsConstants.ButtonStyle getStyle() {
        return style;
    }
}
