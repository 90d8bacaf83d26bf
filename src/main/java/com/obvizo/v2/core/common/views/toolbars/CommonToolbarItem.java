/*
 * Base for article toolbar buttons: holds an image button and a numeric badge for subclasses, plus
 * the action type that subclasses set. Its static helpers build tinted icons by loading the named
 * PNG from the settings assets, then repainting every visible pixel in either the section's
 * selected color or its normal icon color.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * A button of an article detail toolbar: an icon (assets/icons/<name>.png tinted with the
 * section's toolbar colors) and a badge. Its type tells which action it stands for.
 */
public abstract class CommonToolbarItem extends FrameLayout {

    public enum ItemType { SHARE, COMMENT, FAVORITE, FONT_MINUS, FONT_PLUS }

    protected ImageButton mImageButton;
    protected NumericBadge mNumBadge;
    private ItemType mType;

    public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonToolbarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonToolbarItem(Context context) {
        super(context);
    }

    protected void setType(ItemType type) {
        mType = type;
    }

    public ItemType getType() {
        return mType;
    }

    /** The icon in the section's selected color. */
    public static Bitmap createToolbarIconOn(String iconName, String sectionId) {
        return createToolbarIcon(iconName, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId));
    }

    /** The icon in the section's icons color. */
    public static Bitmap createToolbarIconOff(String iconName, String sectionId) {
        return createToolbarIcon(iconName, Settings.getGbsettingsSectionDetailToolbarIconsColor(sectionId));
    }

    private static Bitmap createToolbarIcon(String iconName, int color) {
        // The icon file must exist: for a missing file the data manager returns null, and the next
        // line then throws on getWidth.
        Bitmap source = DataManager.instance().getSettingsBitmap("icons/" + iconName + ".png");
        // A new ARGB_8888 bitmap of the same size starts fully transparent, so the areas the icon
        // doesn't cover stay clear.
        Bitmap icon = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the source's alpha and replaces its color: a fully opaque pixel takes the
        // flat color, a half-transparent edge pixel takes the color at half alpha, and transparent
        // pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(icon).drawBitmap(source, 0, 0, paint);
        return icon;
    }
}
