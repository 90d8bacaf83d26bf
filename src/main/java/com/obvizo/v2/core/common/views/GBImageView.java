/*
 * Image view that takes its look from settings objects. One method clips the view to a settings
 * shape through an outline; the other picks the scale type and loads the bitmap for the image's
 * url through the data manager. The two calls are independent and may come in either order.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;

public class GBImageView extends ImageView {

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clips the image to the shape. */
    public void setGBSettingsShape(GBSettingsShape shape) {
        setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, true, true, true));
        // An outline alone only shapes the shadow; turning on clipping makes the view's drawing,
        // image included, follow the shape.
        setClipToOutline(true);
    }

    /** Shows the settings image, filling the view when fill is true, else fitting inside it. */
    public void setGBSettingsImage(GBSettingsImage image, boolean fill) {
        setScaleType(fill ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        // A null image clears the view, and so does an image whose url is null, empty or not found
        // in the assets, since the data manager returns a null bitmap for those.
        setImageBitmap(image == null ? null : DataManager.instance().getSettingsBitmap(image.getUrl()));
    }
}
