/*
 * Row of centered 8 dp dots inside 8 dp padding. setColors must come before setDotCount, because
 * each dot's drawables take the colors stored when the dot is built; a later setColors doesn't
 * recolor existing dots. setDotCount rebuilds the row and selects the first dot, and
 * selectOnDotPageSelected then moves the selection.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

/** A row of dots, one per page; the selected page's dot has the "on" color. */
public class PagerIndicatorDots extends LinearLayout {

    private int mOnColor;
    private int mOffColor;

    public PagerIndicatorDots(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UiUtils.convertDpToPixel(8, context);
        setPadding(padding, padding, padding, padding);
    }

    /** The selected dot's color, and the others' color with its opacity (0 to 1). */
    public void setColors(int onColor, int bgColor, float bgOpacity) {
        mOnColor = onColor;
        mOffColor = UiUtils.addOpacity(bgColor, bgOpacity);
    }

    public void setDotCount(int count) {
        removeAllViews();
        int size = UiUtils.convertDpToPixel(8, getContext());
        for (int i = 0; i < count; i++) {
            StateListDrawable dot = new StateListDrawable();
            dot.addState(new int[]{android.R.attr.state_selected}, oval(mOnColor));
            // The empty state set matches any state, and a state list uses its first match, so it
            // must follow the selected entry or no dot would ever show the on color.
            dot.addState(new int[]{}, oval(mOffColor));
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams lp = new LayoutParams(size, size);
            // Half a dot of margin on each side leaves one full dot width, 8 dp, between
            // neighbours.
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(view, lp);
        }
        // With a count of 0 there are no children and nothing is selected.
        selectOnDotPageSelected(0);
    }

    public void selectOnDotPageSelected(int page) {
        // A page outside 0 to count minus 1 leaves every dot unselected.
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == page);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }
}
