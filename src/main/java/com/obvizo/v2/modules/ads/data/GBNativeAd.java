/*
 * Wraps a loaded native ad as a list item so it can sit among content entries. The constructor
 * gives the base item a small JSON node with a fixed id, the type and the ad's title, and keeps
 * the ad and the list index it should be placed at. createAdView then draws the ad as a padded
 * column with a bold title above the body text.
 */
package com.obvizo.v2.modules.ads.data;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adnetwork.sdk.NativeAd;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;

/** A native ad as an entry of a list (type "facebooknativead"), placed at its index. */
public class GBNativeAd extends GBItem {

    private final NativeAd mAd;
    private final int mIndex;

    public GBNativeAd(NativeAd ad, int index) {
        super(JsonNodeFactory.instance.objectNode().put("id", "nativead").put("type", "facebooknativead").put("title", ad.getTitle()));
        mAd = ad;
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    /** The ad's cell: its title over its body. */
    public View createAdView(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // 12 dp of padding on every side, converted to pixels.
        int padding = UiUtils.convertDpToPixel(12);
        view.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(mAd.getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView body = new TextView(context);
        body.setText(mAd.getBody());
        view.addView(title);
        view.addView(body);
        return view;
    }
}
