package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A font setting. ----- JSON Keys ----- "color": hexadecimal color, "size": size in sp, "url": the
 * font file in the app's assets (none: the system font).
 */
public class GBSettingsFont implements Serializable {

    private int color = Color.parseColor("#333333");
    private float size = 16;
    private String url;

    /**
     * Without defaults, the field values apply: #333333 at 16 sp with the system font.
     */
    public GBSettingsFont(JsonNode node) {
        this(node, null);
    }

    private GBSettingsFont(JsonNode node, GBSettingsFont defaults) {
        // The defaults are copied first, so each key in the node overrides just its own value.
        if (defaults != null) {
            color = defaults.color;
            size = defaults.size;
            url = defaults.url;
        }
        if (node != null) {
            color = Settings.getColor(node, "color", color);
            // floatValue() gives 0 for a missing or non-numeric "size", so zero, negative or
            // string sizes keep the previous size.
            size = node.path("size").floatValue() > 0 ? node.path("size").floatValue() : size;
            // A font without "url" keeps the default's file, or null for the system font.
            url = Settings.getString(node, "url", url);
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /** The font's typeface, or null for the system font. */
    public Typeface getTypeFace() {
        // Looked up on every call; nothing is cached here.
        return DataManager.instance().getTypeface(url);
    }

    /** Reads a node over the values of a default font. */
    public static class Builder {
        private final JsonNode node;
        private final GBSettingsFont defaults;

        public Builder(JsonNode node, GBSettingsFont defaults) {
            this.node = node;
            this.defaults = defaults;
        }

        public GBSettingsFont build() {
            return new GBSettingsFont(node, defaults);
        }
    }
}
