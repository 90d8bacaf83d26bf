/*
 * Static helpers for dp conversion, settings-driven backgrounds and bitmap copies. The background
 * helpers share gradientDrawable and shaped. The bitmap helpers all paint through draw onto a new
 * ARGB_8888 bitmap, so the source is left as it is. Density comes from the given context, or from
 * the application's resources when the context is null.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UiUtils {

    public static int convertDpToPixel(float dp, Context context) {
        float density = (context != null ? context.getResources() : GBApplication.getAppResources()).getDisplayMetrics().density;
        // The result is rounded: 56dp at density 2.625 gives 147 px.
        return Math.round(dp * density);
    }

    public static int convertDpToPixel(float dp) {
        return convertDpToPixel(dp, null);
    }

    public static float convertPixelsToDp(float px) {
        return px / GBApplication.getAppResources().getDisplayMetrics().density;
    }

    /** The enabled gradient, else the plain color. */
    public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int color) {
        if (gradient != null && gradient.isEnabled()) return gradientDrawable(gradient);
        return new ColorDrawable(color);
    }

    private static GradientDrawable gradientDrawable(GBSettingsGradient gradient) {
        // Only an angle of exactly 90 gives top-to-bottom; any other angle is left-to-right.
        GradientDrawable.Orientation orientation = gradient.getAngle() == 90
                ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT;
        return new GradientDrawable(orientation, gradient.getColors());
    }

    /**
     * A button background of the color (or the enabled gradient) and the style's corners; with
     * pressedState, a darker copy shows while pressed.
     */
    public static Drawable createStyledBackground(Context context, int color, GBSettingsGradient gradient, boolean pressedState,
                                                  SettingsConstants.ButtonStyle style) {
        GradientDrawable normal = shaped(context, color, gradient, style);
        if (!pressedState) return normal;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowering value by a fifth darkens the color, for example 0.5 to 0.4; hue and saturation
        // are kept, and alpha is carried over below.
        hsv[2] *= 0.8f;
        StateListDrawable states = new StateListDrawable();
        // The pressed copy is a plain color darkened from color, even when the normal state shows
        // a gradient.
        states.addState(new int[]{android.R.attr.state_pressed}, shaped(context, Color.HSVToColor(Color.alpha(color), hsv), null, style));
        // The empty state set matches any state, and a StateListDrawable picks its first match, so
        // this entry must come after the pressed one.
        states.addState(new int[]{}, normal);
        return states;
    }

    private static GradientDrawable shaped(Context context, int color, GBSettingsGradient gradient, SettingsConstants.ButtonStyle style) {
        GradientDrawable drawable = gradient != null && gradient.isEnabled() ? gradientDrawable(gradient) : new GradientDrawable();
        // The color is set only without a gradient, because setColor would replace the gradient's
        // colors.
        if (gradient == null || !gradient.isEnabled()) drawable.setColor(color);
        // ROUNDED gets 25dp corners; every other style gets square corners.
        drawable.setCornerRadius(style == SettingsConstants.ButtonStyle.ROUNDED ? convertDpToPixel(25, context) : 0);
        return drawable;
    }

    /** The settings image tinted with the color, or null without an image. */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage image, int tintColor) {
        Bitmap source = image == null ? null : DataManager.instance().getSettingsBitmap(image.getUrl());
        if (source == null) return null;
        Paint paint = new Paint();
        // SRC_IN keeps the image's alpha and fills it with the tint color.
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        return draw(source, paint);
    }

    /** A field background of the gradient, with the field style's corners. */
    public static Drawable generateFieldStyledGradientDrawable(Context context, SettingsConstants.FieldStyle style, GBSettingsGradient gradient) {
        GradientDrawable drawable = gradientDrawable(gradient);
        // SQUARE gives 0, ROUNDED gives 25dp, and any other style gives 5dp.
        drawable.setCornerRadius(style == SettingsConstants.FieldStyle.SQUARE ? 0
                : convertDpToPixel(style == SettingsConstants.FieldStyle.ROUNDED ? 25 : 5, context));
        return drawable;
    }

    /** A copy of the bitmap drawn with the given alpha (0-255). */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Paint paint = new Paint();
        paint.setAlpha(opacity);
        return draw(bitmap, paint);
    }

    /** A grey, half transparent copy of the bitmap. */
    public static Bitmap createDisabledBitmap(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns the copy grey, and alpha 128 makes it about half transparent.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint.setAlpha(128);
        return draw(bitmap, paint);
    }

    private static Bitmap draw(Bitmap source, Paint paint) {
        // The copy has the source's size and is drawn at the origin with the paint's filter and
        // alpha.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** The color with its alpha set to opacity (0 to 1). */
    public static int addOpacity(int color, float opacity) {
        // The opacity is scaled to 0-255 and rounded: 0.5 gives round(127.5) = 128.
        return Color.argb(Math.round(opacity * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static boolean shouldContentStartUnderNavbar(String sectionId, boolean defaultValue) {
        return Settings.getGbsettingsSectionsContentundernavbar(sectionId, defaultValue);
    }
}
