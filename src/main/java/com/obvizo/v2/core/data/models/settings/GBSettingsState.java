/*
 * Holds a field's whole look in one state. The JSON constructor works out each of the eight parts
 * from the node, using a defaults state for anything the node lacks, and hands them to the plain
 * constructor, which stores them as given.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * The look of a field in one state (focus, complete, disabled). ----- JSON Keys ----- "background",
 * "border", "fontColor", "helperFontColor", "titleFontColor", "shadow", "iconLeft", "iconRight";
 * a missing key keeps the default state's value.
 */
public class GBSettingsState implements Serializable {

    private final GBSettingsBackground background;
    private final GBSettingsBorder border;
    private final int fontColor;
    private final int helperFontColor;
    private final int titleFontColor;
    private final GBSettingsShadow shadow;
    private final GBIcon iconLeft;
    private final GBIcon iconRight;

    public GBSettingsState(GBSettingsBackground background, GBSettingsBorder border, int fontColor, int helperFontColor,
                           int titleFontColor, GBSettingsShadow shadow, GBIcon iconLeft, GBIcon iconRight) {
        this.background = background;
        this.border = border;
        this.fontColor = fontColor;
        this.helperFontColor = helperFontColor;
        this.titleFontColor = titleFontColor;
        this.shadow = shadow;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
    }

    /**
     * defaults must not be null, as each of its fields is read. A background or border object in
     * the node is read over the default's matching object, but a shadow object is read on its own,
     * so its color fallback is transparent rather than the default shadow's color.
     */
    public GBSettingsState(JsonNode node, GBSettingsState defaults) {
        // When getObject gives null for background, border or shadow, the default's very instance
        // is reused, so a later setColor on a shared background changes both states; icons are
        // always built anew from the node object and the default icon.
        this(Settings.getObject(node, "background") != null ? new GBSettingsBackground(Settings.getObject(node, "background"), defaults.background) : defaults.background,
                Settings.getObject(node, "border") != null ? new GBSettingsBorder(Settings.getObject(node, "border"), defaults.border) : defaults.border,
                Settings.getColor(node, "fontColor", defaults.fontColor),
                Settings.getColor(node, "helperFontColor", defaults.helperFontColor),
                Settings.getColor(node, "titleFontColor", defaults.titleFontColor),
                Settings.getObject(node, "shadow") != null ? new GBSettingsShadow(Settings.getObject(node, "shadow")) : defaults.shadow,
                new GBIcon(Settings.getObject(node, "iconLeft"), defaults.iconLeft),
                new GBIcon(Settings.getObject(node, "iconRight"), defaults.iconRight));
    }
}
