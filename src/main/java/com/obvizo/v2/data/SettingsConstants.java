package com.obvizo.v2.data;

/**
 * The kinds of values the settings hold.
 */
public class SettingsConstants {

    public enum ButtonStyle { SQUARE_NORMAL, ROUNDED }

    public enum FieldStyle { SQUARE, SQUARE_ROUNDED, ROUNDED }

    /**
     * UNKNOWN is what the getters return for an absent or unmatched button type.
     */
    public enum ToolbarButtonType { SHARE, COMMENT, FAVORITE, FONTSIZE, UNKNOWN }

    /** Section types, and the modules an app may hold. */
    public enum ModuleType { HOME, LOGIN, PROFILE, ARTICLE, SOUND, LIVE, BOOKMARK, EXTERNALSTATS, ADS, ADMOB, UNKNOWN }

    /** List templates (ARTICLE_LIST*) and article detail templates (ARTICLE_DETAIL_*). */
    public enum TemplateType {
        ARTICLE_LIST, ARTICLE_LIST_MINIMAL_PICTURE, ARTICLE_LIST_MINIMAL_TEXT,
        ARTICLE_DETAIL_CLASSIC, ARTICLE_DETAIL_TOOLBARUP, ARTICLE_DETAIL_TOOLBAR_SWIPE, ARTICLE_DETAIL_TOOLBAR_ANDROID,
        /**
         * Fallback for an absent or unmatched list template.
         */
        UNKNOWN
    }

    /**
     * The constant's name is the identifier ad items are looked up by.
     */
    public enum AdType { ADMOB }
}
