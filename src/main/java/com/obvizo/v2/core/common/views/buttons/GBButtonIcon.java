/*
 * Adds nothing to the base button; its constructor only passes through.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

/** The app's main action button. */
public class GBButtonIcon extends GBButton {

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
