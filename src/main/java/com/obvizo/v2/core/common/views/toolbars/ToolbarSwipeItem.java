/*
 * A toolbar button for the swipe detail view that reuses the toolbar_android_item layout. Its
 * constructors only inflate, so initUI must be called before use. initUI finds the button and the
 * badge, and colors the badge with the section's selected icon color. It builds the state icon,
 * centres the button horizontally with the swipe top margin and hooks the listener to the button.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.IconSettingsConstants;
import com.obvizo.v2.data.Settings;

public class ToolbarSwipeItem extends CommonToolbarItem {

    public ToolbarSwipeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolbar_android_item, this, true);
    }


    public ToolbarSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolbar_android_item, this, true);
    }

    public ToolbarSwipeItem(Context context) {
        super(context);
        LayoutInflater  inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolbar_android_item, this, true);
    }

    public void initUI(String sectionId, Context context, String iconName, final AbstractToolbar.CommonToolbarListener listener, ItemType type){
        mImageButton = findViewById(R.id.toolbar_item);
        mNumBadge = findViewById(R.id.badge);
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId));

        mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageButton.setBackgroundResource(0);
        Bitmap bitmapOn = CommonToolbarItem.createToolbarIconOn(iconName,sectionId);

        Bitmap bitmapOff = CommonToolbarItem.createToolbarIconOff(iconName,sectionId);

        // Order of addState matters because the first matching entry is used: selected beats
        // disabled, and the empty set matches every state, so it must stay last. Example: an item
        // that is selected and disabled at once shows bitmapOn.
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), bitmapOn));
        // Disabled shows the off bitmap faded through UiUtils.adjustOpacity.
        res.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(bitmapOff , 125)));

        setType(type);
        // FAVORITE uses the bookmark-add off icon as its default; all other types use bitmapOn.
        switch (type) {
            case FAVORITE:
                res.addState(new int[]{}, new BitmapDrawable(getResources(), CommonToolbarItem.createToolbarIconOff(IconSettingsConstants.Companion.getICON_SETTINGS_BOOKMARK_ADD(), sectionId)));
                break;
            default:
                res.addState(new int[]{}, new BitmapDrawable(getResources(), bitmapOn));
        }

        mImageButton.setImageDrawable(res);

        // This cast throws ClassCastException unless the button sits directly in a FrameLayout
        // within the inflated layout. Setting the edited params back triggers a new layout pass.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageButton.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        // Font size buttons keep no top margin
        if(!(type == ItemType.FONT_MINUS || type == ItemType.FONT_PLUS)){
            // Uses the swipe margin dimension rather than the Android toolbar one; FONT_MINUS and
            // FONT_PLUS skip it and keep the inflated margin.
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
        }
        mImageButton.setLayoutParams(lp);

        if (listener != null) {
            // The click is bound to the button, so taps outside the icon but inside the item are
            // not reported.
            mImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.notifyToolbarButtonClicked(ToolbarSwipeItem.this);
                }
            });
        }
    }
}
