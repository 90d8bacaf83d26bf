/*
 * An ImageButton with a transparent background. It shows an icon loaded from the settings bitmaps
 * at "icons/<name>.png", tinted with the navbar title color. The close button is the one factory.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageButton;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/** A button of the navbar, drawn with one of the app's icons in the navbar's title color. */
public class CommonNavbarButton extends ImageButton {

    private CommonNavbarButton(Context context, String iconName) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageBitmap(DataManager.instance().getSettingsBitmap("icons/" + iconName + ".png"));
        // SRC_IN keeps the icon's alpha shape and fills it with the title color.
        setColorFilter(Settings.getGbsettingsNavbarTitlecolor(), PorterDuff.Mode.SRC_IN);
    }

    public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
        return new CommonNavbarButton(context, "close");
    }
}
