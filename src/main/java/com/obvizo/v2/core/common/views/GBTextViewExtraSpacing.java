/*
 * Text view with 1.2 line spacing whose text paint can carry a linear gradient. The gradient's end
 * point depends on the current width or height, so the shader is rebuilt both when a gradient is
 * set and on every size change.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/** A text view with extra line spacing, whose text may be painted with a gradient. */
public class GBTextViewExtraSpacing extends GBTextView {

    private GBSettingsGradient mGradient;

    public GBTextViewExtraSpacing(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No fixed extra spacing; each line's height is multiplied by 1.2.
        setLineSpacing(0, 1.2f);
    }

    public void setGBSettingsGradient(GBSettingsGradient gradient) {
        mGradient = gradient;
        applyGradient();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient();
    }

    private void applyGradient() {
        // Before the first layout the width and height are 0; onSizeChanged calls this again once
        // the real size is known.
        if (mGradient == null) return;
        // Only an angle of exactly 90 runs top to bottom; any other value, such as 45 or 0, runs
        // left to right across the width.
        boolean vertical = mGradient.getAngle() == 90;
        getPaint().setShader(new LinearGradient(0, 0, vertical ? 0 : getWidth(), vertical ? getHeight() : 0,
                mGradient.getColors(), null, Shader.TileMode.CLAMP));
        invalidate();
    }
}
