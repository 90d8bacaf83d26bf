/*
 * Round count badge: initButtonUI gives it an oval background in the given color, picks a readable
 * text color for that fill, sets a small centered text and starts it hidden.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A small round count shown on a toolbar button; hidden until it has a count. */
public class NumericBadge extends TextView {

    public enum NumToolbarType { BADGE }

    public NumericBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initButtonUI(NumToolbarType type, int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
        // A luminance above 0.5 means a light fill, so the text is black; white (1.0) gets black
        // text, pure blue (about 0.07) gets white text.
        setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }
}
