/*
 * A square toolbar button whose icon follows its selected and enabled state and whose taps go to a
 * toolbar listener. Each constructor inflates classic_toolbar_item, and initUI must run
 * afterwards. initUI finds the button and the white badge, builds the state icon from the
 * section's on and off bitmaps, sizes the item and wires the click.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.IconSettingsConstants;

public class ClassicToolbarItem extends CommonToolbarItem {

    public ClassicToolbarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.classic_toolbar_item, this, true);
    }


    public ClassicToolbarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.classic_toolbar_item, this, true);
    }

    public ClassicToolbarItem(Context context) {
        super(context);
        LayoutInflater  inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.classic_toolbar_item, this, true);
    }

    public void initUI(String sectionId, Context context, String iconName, final AbstractToolbar.CommonToolbarListener listener, ItemType type){
        mImageButton = findViewById(R.id.toolbar_item);
        mNumBadge = findViewById(R.id.badge);
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);

        mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageButton.setBackgroundResource(0);
        Bitmap bitmapOn = CommonToolbarItem.createToolbarIconOn(iconName,sectionId);

        Bitmap bitmapOff = CommonToolbarItem.createToolbarIconOff(iconName,sectionId);

        // StateListDrawable uses the first entry whose states match, so selected is checked before
        // disabled, and the empty state set, which matches anything, must be added last as the
        // fallback; a selected but disabled item therefore shows bitmapOn.
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), bitmapOn));
        // The disabled look reuses the off bitmap with its opacity lowered through
        // UiUtils.adjustOpacity.
        res.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(bitmapOff , 125)));

        setType(type);
        // FAVORITE items show the bookmark-add off icon when neither selected nor disabled; every
        // other type falls back to bitmapOn.
        switch (type) {
            case FAVORITE:
                res.addState(new int[]{}, new BitmapDrawable(getResources(), CommonToolbarItem.createToolbarIconOff(IconSettingsConstants.Companion.getICON_SETTINGS_BOOKMARK_ADD(), sectionId)));
                break;
            default:
                res.addState(new int[]{}, new BitmapDrawable(getResources(), bitmapOn));
        }

        mImageButton.setImageDrawable(res);

        // Width and height both come from navbar_action_button_size and are given as LinearLayout
        // params, which suit a LinearLayout parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size),
                getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size)
        );
        setLayoutParams(lp);

        if (listener != null) {
            // The button stops taking clicks so taps fall through to the item's own listener, and
            // the callback receives this item rather than the inner button.
            mImageButton.setClickable(false);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.notifyToolbarButtonClicked(ClassicToolbarItem.this);
                }
            });
        }
    }
}
