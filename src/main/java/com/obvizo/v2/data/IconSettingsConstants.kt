package com.obvizo.v2.data

/**
 * Names of the app's icons; each is an image in assets/icons/<name>.png.
 */
class IconSettingsConstants {
    companion object {
        /**
         * Each value must equal an icon's file name, without the .png extension.
         */
        val ICON_SETTINGS_SHARE = "share"
        val ICON_SETTINGS_COMMENT = "comment"
        val ICON_SETTINGS_BOOKMARK_ADD = "bookmark_add"
        val ICON_SETTINGS_BOOKMARK_REMOVE = "bookmark_remove"
        val ICON_SETTINGS_TEXT_DECREASE = "text_decrease"
        val ICON_SETTINGS_TEXT_INCREASE = "text_increase"
    }
}
