/*
 * Text view that takes its color, size and typeface from a settings font; both constructors only
 * pass their arguments through.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class GBTextView extends TextView {

    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the font's color, size and typeface. */
    public void setGBSettingsFont(GBSettingsFont font) {
        setTextColor(font.getColor());
        // The size is taken in sp.
        setTextSize(font.getSize());
        Typeface typeface = font.getTypeFace();
        // A null typeface leaves the current one in place rather than resetting it.
        if (typeface != null) setTypeface(typeface);
    }
}
