/*
 * A toolbar button inflated from toolbar_up_badged_button whose icon follows its selected and
 * enabled state and whose taps are reported for the whole item. initUI, which takes no Context,
 * must be called after construction. It finds the button and the white badge, clears the button
 * padding, builds the state icon from the section's on and off bitmaps and wires the click.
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

import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.IconSettingsConstants;

public class UpToolbarItem extends CommonToolbarItem {


    public UpToolbarItem(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolbar_up_badged_button, this, true);
    }

    public UpToolbarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolbar_up_badged_button, this, true);
    }

    public UpToolbarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolbar_up_badged_button, this, true);
    }

    public void initUI(String sectionId, String iconName, final AbstractToolbar.CommonToolbarListener listener, ItemType type){
        mImageButton = findViewById(R.id.toolbar_item);
        mNumBadge = findViewById(R.id.badge);
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Color.WHITE);

        mImageButton.setPadding(0, 0, 0, 0);
        // CENTER_INSIDE scales the icon down only when it is too large, never up, and keeps its
        // aspect ratio; the cleared padding leaves the whole button area for it.
        mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setType(type);
        Bitmap bitmapOn = CommonToolbarItem.createToolbarIconOn(iconName,sectionId);

        Bitmap bitmapOff = CommonToolbarItem.createToolbarIconOff(iconName,sectionId);

        // The first matching entry wins, so selected is added before disabled and the empty
        // catch-all comes last; a selected, disabled item shows bitmapOn.
        StateListDrawable iconStateList = new StateListDrawable();
        iconStateList.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), bitmapOn));
        // Unlike the other toolbar items, the disabled icon comes from
        // UiUtils.createDisabledBitmap instead of an opacity change.
        iconStateList.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(bitmapOff)));

        // FAVORITE shows the bookmark-add off icon by default; any other type shows bitmapOn.
        switch (type) {
            case FAVORITE:
                iconStateList.addState(new int[]{}, new BitmapDrawable(getResources(), CommonToolbarItem.createToolbarIconOff(IconSettingsConstants.Companion.getICON_SETTINGS_BOOKMARK_ADD(),sectionId)));
                break;
            default:
                iconStateList.addState(new int[]{}, new BitmapDrawable(getResources(), bitmapOn));
        }
        mImageButton.setImageDrawable(iconStateList);

        if(listener != null) {
            // The listener is set on the item, so the button lets taps through to it.
            mImageButton.setClickable(false);
            // The callback receives this item, not the inner button.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.notifyToolbarButtonClicked(UpToolbarItem.this);
                }
            });
        }
    }
}
