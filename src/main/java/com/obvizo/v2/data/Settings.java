/*
 * Parses the bundled settings JSON once into a static tree and answers each app, login, section
 * and article-detail setting from it. The at helper walks a dotted path, and getString, getColor,
 * bool and number turn the node found into a typed value or the caller's default. A missing
 * section or key therefore yields the default rather than an error. Section getters first find
 * their section by id, and login getters start from the login node. init has to run before any
 * getter that reads sRoot, since sRoot stays null until then.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBIAPSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, read from assets/settings.json. Each getter reads the path its name spells
 * (login.*, or the section's own node for the section getters) and falls back to a default. The
 * models handed out are built anew on each call, so a caller may change its copy.
 */
public class Settings {

    /**
     * Shared by every getter that reads the settings; null until init succeeds.
     */
    private static JsonNode sRoot;

    /**
     * Opens and parses the asset, replacing any earlier tree. An open or parse failure is rethrown
     * as IllegalStateException with the cause, so a broken file stops init instead of every
     * setting silently taking its default.
     */
    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("settings.json")) {
            sRoot = new ObjectMapper().readTree(in);
        } catch (Exception e) {
            throw new IllegalStateException("settings.json can't be read", e);
        }
    }

    /* ------------------------------ JSON helpers ------------------------------ */

    public static JsonNode getObject(JsonNode node, String key) {
        // Takes a single key rather than a dotted path, and keeps the child only when it is a JSON
        // object; a null node, missing key, array or text value gives null.
        JsonNode value = node == null ? null : node.get(key);
        return value != null && value.isObject() ? value : null;
    }

    /**
     * Parses the text at a dotted key as an Android color: "#FF0000" gives opaque red. A missing,
     * empty or unparseable value gives defaultColor, since parseColor's IllegalArgumentException
     * is caught.
     */
    public static int getColor(JsonNode node, String key, int defaultColor) {
        String value = getString(node, key, null);
        if (value == null || value.isEmpty()) return defaultColor;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static String getString(JsonNode node, String key, String defaultValue) {
        JsonNode value = at(node, key);
        // Missing, JSON null, object and array values count as absent. Any other scalar becomes
        // text, so a number 12 reads as "12" and true as "true".
        return value == null || value.isNull() || value.isContainerNode() ? defaultValue : value.asText();
    }

    /**
     * Matches ignoring case, so "rounded" gives ROUNDED; null or an unknown name gives
     * SQUARE_ROUNDED.
     */
    public static SettingsConstants.FieldStyle getFieldStyle(String style) {
        for (SettingsConstants.FieldStyle fieldStyle : SettingsConstants.FieldStyle.values()) {
            if (fieldStyle.name().equalsIgnoreCase(style)) return fieldStyle;
        }
        return SettingsConstants.FieldStyle.SQUARE_ROUNDED;
    }

    public static boolean isModulePresent(SettingsConstants.ModuleType type) {
        // Compares the type text with the enum name exactly, so "ads" does not turn on ADS. A
        // missing modules array has no elements and gives false.
        for (JsonNode module : sRoot.path("modules")) {
            if (type.name().equals(module.path("type").asText())) return true;
        }
        return false;
    }

    /** The node at a dotted path under node, or null. */
    private static JsonNode at(JsonNode node, String path) {
        // split takes a regex, so the dot is escaped; "detail.toolbar.buttons" becomes three keys
        // walked in turn.
        for (String key : path.split("\\.")) {
            // A null start, such as an unknown section, or a missing step ends the walk with null.
            if (node == null) return null;
            node = node.get(key);
        }
        return node;
    }

    private static boolean bool(JsonNode node, String path, boolean defaultValue) {
        // Missing and JSON null give defaultValue. Booleans and the texts "true" and "false" are
        // read as such; other values follow Jackson's asBoolean, which falls back to defaultValue.
        JsonNode value = at(node, path);
        return value == null || value.isNull() ? defaultValue : value.asBoolean(defaultValue);
    }

    private static float number(JsonNode node, String path, float defaultValue) {
        JsonNode value = at(node, path);
        // Only numeric nodes count: a size written as the text "18" gives the default, not 18.
        return value == null || !value.isNumber() ? defaultValue : value.floatValue();
    }

    private static JsonNode login() {
        // Null when the file has no login object; the scalar login getters then get their defaults
        // through the helpers.
        return sRoot.get("login");
    }

    private static JsonNode section(String sectionId) {
        // Scans sections in order and returns the first whose id matches, so a later duplicate id
        // is never reached. No match gives null, and the section getters then return their
        // defaults.
        for (JsonNode section : sRoot.path("sections")) {
            if (section.path("id").asText().equals(sectionId)) return section;
        }
        return null;
    }

    private static <E extends Enum<E>> E enumValue(Class<E> type, String name, E defaultValue) {
        try {
            // valueOf wants the exact constant name: "HOME" gives HOME, while "home" or "" throw
            // and give defaultValue. A null name throws too and is caught the same way.
            return Enum.valueOf(type, name);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /* ------------------------------ App ------------------------------ */

    public static String getGbsettingsApiBaseurl() {
        // Used when the settings give no api.baseurl.
        return getString(sRoot, "api.baseurl", "http://localhost:8089");
    }

    public static boolean getGbsettingsIsrtl() {
        return bool(sRoot, "isrtl", false);
    }

    public static int getGbsettingsSeparatorcolor() {
        return getColor(sRoot, "separatorcolor", Color.LTGRAY);
    }

    /**
     * Null when the consent block or its appId is absent.
     */
    public static String getGbsettingsConsentAppId() {
        return getString(sRoot, "consent.appId", null);
    }

    public static boolean getGbsettingsTcFormEnabled() {
        return bool(sRoot, "consent.tcFormEnabled", false);
    }

    /** The ad networks' entries (each with its "type", a SettingsConstants.AdType). */
    public static JsonNode getGbsettingsAds() {
        // path never returns null: without an ads key this is a missing node with no elements.
        return sRoot.path("ads");
    }

    public static String getGbsettingsSubscriptionProductid() {
        // Null when no subscription product is set.
        return getString(sRoot, "subscription.productid", null);
    }

    public static int getGbsettingsNavbarBackgroundcolor() {
        return getColor(sRoot, "navbar.backgroundcolor", Color.WHITE);
    }

    public static int getGbsettingsNavbarTitlecolor() {
        return getColor(sRoot, "navbar.titlecolor", Color.BLACK);
    }

    /* ------------------------------ Login ------------------------------ */

    public static boolean getGbsettingsLoginAutofilllogin() {
        return bool(login(), "autofilllogin", false);
    }

    public static int getGbsettingsLoginBackgroundcolor() {
        // The default 0 is a fully transparent color.
        return getColor(login(), "backgroundcolor", 0);
    }

    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() {
        // A new gradient on each call; the node handed over is null when the login object or the
        // key is absent.
        return new GBSettingsGradient(at(login(), "backgroundcolorgradient"));
    }

    public static String getGbsettingsLoginBaseline() {
        return getString(login(), "baseline", null);
    }

    public static GBSettingsFont getGbsettingsLoginBaselinefont() {
        return new GBSettingsFont(at(login(), "baselinefont"));
    }

    public static String getGbsettingsLoginEffectbackgroundimageImageurl() {
        return getString(login(), "effectbackgroundimage.imageurl", null);
    }

    public static float getGbsettingsLoginFieldtextfontSize() {
        // Read as a number only; without one the size is 16.
        return number(login(), "fieldtextfont.size", 16);
    }

    public static String getGbsettingsLoginFieldtextfontUrl() {
        return getString(login(), "fieldtextfont.url", null);
    }

    public static GBSettingsButton getGbsettingsLoginLoginbutton() {
        return new GBSettingsButton(at(login(), "loginbutton"));
    }

    /**
     * The caller supplies the text used when the settings give none.
     */
    public static String getGbsettingsLoginLoginbuttontext(String defaultText) {
        return getString(login(), "loginbuttontext", defaultText);
    }

    public static String getGbsettingsLoginLogoImageurl() {
        return getString(login(), "logo.imageurl", null);
    }

    public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton() {
        return new GBSettingsButton(at(login(), "passwordcancelbutton"));
    }

    public static GBSettingsButton getGbsettingsLoginPasswordsavebutton() {
        return new GBSettingsButton(at(login(), "passwordsavebutton"));
    }

    public static GBSettingsButton getGbsettingsLoginSignUpButton() {
        return new GBSettingsButton(at(login(), "signUpButton"));
    }

    public static boolean getGbsettingsLoginSignupenabled() {
        return bool(login(), "signupenabled", false);
    }

    public static GBSettingsButton getGbsettingsLoginSkipbutton() {
        return new GBSettingsButton(at(login(), "skipbutton"));
    }

    public static GBSettingsFont getGbsettingsLoginTextfont() {
        return new GBSettingsFont(at(login(), "textfont"));
    }

    public static int getGbsettingsLoginTextfontColor() {
        // Builds the whole text font model on each call only to read its color.
        return getGbsettingsLoginTextfont().getColor();
    }

    public static String getGbsettingsLoginTitle() {
        return getString(login(), "title", null);
    }

    public static GBSettingsFont getGbsettingsLoginTitlefont() {
        return new GBSettingsFont(at(login(), "titlefont"));
    }

    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() {
        return new GBSettingsGradient(at(login(), "titlefont.colorgradient"));
    }

    /* ------------------------------ Sections ------------------------------ */

    /** The ids of the sections, in their settings order. */
    public static List<String> getGbsettingsSectionsIds() {
        List<String> ids = new ArrayList<>();
        // Keeps settings order. A section without an id contributes "", which is what asText gives
        // on a missing node.
        for (JsonNode section : sRoot.path("sections")) ids.add(section.path("id").asText());
        return ids;
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        // A missing type becomes "", which valueOf rejects, so the result is UNKNOWN; so is a type
        // outside the enum.
        return enumValue(SettingsConstants.ModuleType.class, getString(section(sectionId), "type", ""),
                SettingsConstants.ModuleType.UNKNOWN);
    }

    /** The section's list template. */
    public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
        return enumValue(SettingsConstants.TemplateType.class, getString(section(sectionId), "template", ""),
                SettingsConstants.TemplateType.UNKNOWN);
    }

    public static String getGbsettingsSectionsTitle(String sectionId) {
        return getString(section(sectionId), "title", "");
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        // A section's own isrtl wins; without it the section follows the app-wide flag.
        return bool(section(sectionId), "isrtl", getGbsettingsIsrtl());
    }

    public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultColor) {
        // The caller supplies the color used when the section sets none or sets an unparseable
        // one.
        return getColor(section(sectionId), "listbackgroundcolor", defaultColor);
    }

    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
        return number(section(sectionId), "listbackgroundopacity", 1f);
    }

    public static GBIAPSettingsField getGbsettingsSectionsProfileEditionFieldIAP(String sectionId) {
        // A new field model on each call; its node is null when the section or path is absent.
        return new GBIAPSettingsField(at(section(sectionId), "profileEdition.fieldIAP"));
    }

    public static int getGbsettingsSectionsProfileEditionListBackgroundColor(String sectionId) {
        return getColor(section(sectionId), "profileEdition.listBackgroundColor", Color.WHITE);
    }

    public static GBSettingsButton getGbsettingsSectionsProfileEditionSaveButton(String sectionId) {
        return new GBSettingsButton(at(section(sectionId), "profileEdition.saveButton"));
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) {
        return bool(section(sectionId), "disablenotificationplayer", false);
    }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) {
        return bool(section(sectionId), "livenobufferwhenstopped", false);
    }

    public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) {
        return bool(section(sectionId), "adsDisabled", false);
    }

    /** The section's widgets (each with its "id" and "type"). */
    public static JsonNode getGbsettingsSectionsWidgets(String sectionId) {
        JsonNode widgets = at(section(sectionId), "widgets");
        // Hands back a missing node rather than null, so callers can iterate and map it without a
        // check. It has no elements, and an unknown section gives it too.
        return widgets != null ? widgets : com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    public static GBSettingsShape getGbsettingsSectionsShape(String sectionId) {
        return new GBSettingsShape(at(section(sectionId), "shape"));
    }

    public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) {
        return getString(section(sectionId), "defaultthumb.imageUrl", null);
    }

    public static boolean getGbsettingsSectionsMinimalShowpager(String sectionId) {
        return bool(section(sectionId), "minimal.showpager", false);
    }

    public static int getGbsettingsSectionsMinimalPagerOncolor(String sectionId) {
        return getColor(section(sectionId), "minimal.pager.oncolor", Color.WHITE);
    }

    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(String sectionId) {
        return getColor(section(sectionId), "minimal.pager.backgroundcolor", Color.BLACK);
    }

    public static float getGbsettingsSectionsMinimalPagerBackgroundopacity(String sectionId) {
        // Defaults to 0.5 when the section sets no number.
        return number(section(sectionId), "minimal.pager.backgroundopacity", 0.5f);
    }

    /** Margins are given in dp; inPixels converts them for the screen. */
    private static int margin(String sectionId, String side, boolean inPixels) {
        // The margin is read as dp, 0 when absent; left unconverted it is truncated, so 8.7 dp
        // comes back as 8.
        float dp = number(section(sectionId), "margin." + side, 0);
        return inPixels ? UiUtils.convertDpToPixel(dp) : (int) dp;
    }

    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
        return margin(sectionId, "top", inPixels);
    }

    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
        return margin(sectionId, "bottom", inPixels);
    }

    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
        return margin(sectionId, "right", inPixels);
    }

    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
        return margin(sectionId, "left", inPixels);
    }

    /** True when the section's content starts under the navbar rather than below it. */
    public static boolean getGbsettingsSectionsContentundernavbar(String sectionId, boolean defaultValue) {
        return bool(section(sectionId), "contentundernavbar", defaultValue);
    }

    public static boolean getGbsettingsSectionsDetailShowInfo(String sectionId) {
        // Unlike most flags here, info shows unless the section sets showInfo to false.
        return bool(section(sectionId), "detail.showInfo", true);
    }

    /* ------------------------------ Section detail ------------------------------ */

    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String sectionId) {
        // Without a valid detail template the section falls back to ARTICLE_DETAIL_CLASSIC, not
        // UNKNOWN.
        return enumValue(SettingsConstants.TemplateType.class, getString(section(sectionId), "detail.template", ""),
                SettingsConstants.TemplateType.ARTICLE_DETAIL_CLASSIC);
    }

    public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionId) {
        return getColor(section(sectionId), "detail.toolbar.backgroundcolor", Color.WHITE);
    }

    public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionId) {
        return getString(section(sectionId), "detail.toolbar.backgroundimage.imageUrl", null);
    }

    /** Indexes, in the buttons list, of the buttons that are enabled. */
    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId) {
        // Positions are counted over the whole buttons array, so they can be passed straight to
        // getGbsettingsSectionDetailToolbarButtonType. Buttons [{enabled true}, {enabled false},
        // {}] give [0, 2], since a missing enabled reads as true.
        List<Integer> indexes = new ArrayList<>();
        JsonNode buttons = at(section(sectionId), "detail.toolbar.buttons");
        // The null check in the loop condition makes an absent section or key give an empty list.
        for (int i = 0; buttons != null && i < buttons.size(); i++) {
            if (buttons.get(i).path("enabled").asBoolean(true)) indexes.add(i);
        }
        return indexes;
    }

    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId, int index) {
        JsonNode buttons = at(section(sectionId), "detail.toolbar.buttons");
        // path on an index past the end gives a missing node whose text is "", so the type is
        // UNKNOWN; so is a button without a type.
        String type = buttons == null ? "" : buttons.path(index).path("type").asText();
        return enumValue(SettingsConstants.ToolbarButtonType.class, type, SettingsConstants.ToolbarButtonType.UNKNOWN);
    }

    public static int getGbsettingsSectionDetailToolbarIconsColor(String sectionId) {
        return getColor(section(sectionId), "detail.toolbar.icons.color", Color.DKGRAY);
    }

    public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionId) {
        // Selected icons default to blue, plain ones to dark gray.
        return getColor(section(sectionId), "detail.toolbar.icons.selectedcolor", Color.BLUE);
    }

    public static boolean getGbsettingsSectionDetailCoverRadius(String sectionId) {
        return bool(section(sectionId), "detail.cover.radius", false);
    }

    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String sectionId) {
        return bool(section(sectionId), "detail.coverbordersenabled", false);
    }

    public static boolean getGbsettingsSectionDetailDisableDiaporama(String sectionId) {
        return bool(section(sectionId), "detail.disableDiaporama", false);
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId) {
        return getColor(section(sectionId), "detail.playertintcolor", Color.DKGRAY);
    }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId) {
        return getColor(section(sectionId), "detail.listbackgroundcolor", Color.WHITE);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId) {
        return number(section(sectionId), "detail.listbackgroundopacity", 1f);
    }

    public static int getGbsettingsSectionDetailTitlefontColor(String sectionId) {
        return getColor(section(sectionId), "detail.titlefont.color", Color.BLACK);
    }

    public static float getGbsettingsSectionDetailTitlefontSize(String sectionId) {
        // Title size defaults to 20 and subtitle size to 14 when no number is set.
        return number(section(sectionId), "detail.titlefont.size", 20);
    }

    public static String getGbsettingsSectionDetailTitlefontUrl(String sectionId) {
        return getString(section(sectionId), "detail.titlefont.url", null);
    }

    public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionId) {
        return getColor(section(sectionId), "detail.subtitlefont.color", Color.GRAY);
    }

    public static float getGbsettingsSectionDetailSubtitlefontSize(String sectionId) {
        return number(section(sectionId), "detail.subtitlefont.size", 14);
    }

    public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionId) {
        return getString(section(sectionId), "detail.subtitlefont.url", null);
    }

    public static int getGbsettingsSectionDetailEqualizerColor(String sectionId) {
        return getColor(section(sectionId), "detail.equalizer.color", Color.DKGRAY);
    }

    public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId) {
        return number(section(sectionId), "detail.equalizer.opacity", 1f);
    }

    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String sectionId) {
        // The equalizer is off unless the section turns it on.
        return bool(section(sectionId), "detail.equalizer.enabled", false);
    }
}
