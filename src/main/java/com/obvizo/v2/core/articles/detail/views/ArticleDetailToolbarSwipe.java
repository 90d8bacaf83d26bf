/*
 * Builds the article-detail toolbar in its swipe layout. Each constructor inflates a fixed layout
 * into the view. initUI must then be called to find the background image and the items container,
 * paint the section's configured background, and create one item for each enabled button index
 * read from Settings. Items go both into the inherited itemsList and into the container, in the
 * order Settings returns the indexes. The font-size entry is special: its minus and plus items are
 * stacked in a vertical LinearLayout that takes a single slot in the container.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.IconSettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

/**
 * Toolbar view whose children come from the inflated swipe layout; the two view fields stay null
 * until initUI runs.
 */
public class ArticleDetailToolbarSwipe extends AbstractToolbar {

    /**
     * Log tag for the warnings written when a button type gets no item.
     */
    private static final String TAG = ArticleDetailToolbarSwipe.class.getSimpleName();

    /**
     * Parent of every item view or font-size wrapper; looked up by id in initUI.
     */
    private ViewGroup itemsContainer;
    /**
     * Image view that shows the section's toolbar background drawable.
     */
    private ImageView background;

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the layout's views become children of this toolbar; the other
        // two constructors do the same, and findViewById in initUI depends on it.
        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_swipe, this, true);
    }

    /**
     * Must run after construction because it looks up views from the inflated layout. Nothing is
     * cleared first, so each call appends another full set of items to itemsList and to the
     * container.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        // Init common properties and views
        mListener = listener;

        // White fill behind the background image, showing wherever the drawable does not cover.
        setBackgroundColor(Color.WHITE);
        background = findViewById(R.id.toolbar_background_swipe);
        itemsContainer = findViewById(R.id.toolbar_items_swipe);

        final int backgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
        // The drawable comes from DataManager, given the section's background image URL and its
        // background color.
        final Drawable defaultDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId), backgroundColor);
        background.setImageDrawable(defaultDrawable);

        // Enabled button indexes; their iteration order is the display order. Unlike the up
        // toolbar, no cap is applied to how many are shown.
        List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        for (int i : buttons) {
            // The index is a settings slot, not a position: the list [0, 3] asks for the types of
            // slots 0 and 3.
            ToolbarButtonType type = Settings
                    .getGbsettingsSectionDetailToolbarButtonType(sectionId, i);
            switch (type) {
                case SHARE: {
                    ToolbarSwipeItem item = new ToolbarSwipeItem(context);
                    item.initUI(sectionId,
                            context,
                            IconSettingsConstants.Companion.getICON_SETTINGS_SHARE(),
                            listener,
                            CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                }
                break;

                case COMMENT: {
                    ToolbarSwipeItem item = new ToolbarSwipeItem(context);
                    item.initUI(sectionId,
                            context,
                            IconSettingsConstants.Companion.getICON_SETTINGS_COMMENT(),
                            listener,
                            CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                }
                break;

                case FAVORITE: {
                    // A favorite button is only built when the bookmark module is present;
                    // otherwise the entry is skipped without any log.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        ToolbarSwipeItem item = new ToolbarSwipeItem(context);
                        item.initUI(sectionId,
                                context,
                                IconSettingsConstants.Companion.getICON_SETTINGS_BOOKMARK_REMOVE(),
                                listener,
                                CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(item);
                        itemsContainer.addView(item);
                    }
                }
                break;

                case FONTSIZE: {
                    // Vertical wrapper so that the two font-size items share one slot in the
                    // container, centered horizontally.
                    final LinearLayout linearLayoutPlusMinus = new LinearLayout(context);
                    linearLayoutPlusMinus.setOrientation(LinearLayout.VERTICAL);
                    linearLayoutPlusMinus.setGravity(Gravity.CENTER_HORIZONTAL);

                    // Full width and wrapped height, with a top margin taken from a dimension
                    // resource and converted to pixels.
                    final LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
                    linearLayoutPlusMinus.setLayoutParams(lParams);

                    // Minus is added before plus, so it sits above it in the vertical wrapper.
                    ToolbarSwipeItem minusItem = new ToolbarSwipeItem(context);
                    minusItem.initUI(sectionId,
                            context,
                            IconSettingsConstants.Companion.getICON_SETTINGS_TEXT_DECREASE(),
                            listener,
                            CommonToolbarItem.ItemType.FONT_MINUS);
                    // Both font items go into itemsList on their own, while the container receives
                    // only the wrapper.
                    itemsList.add(minusItem);
                    linearLayoutPlusMinus.addView(minusItem);

                    ToolbarSwipeItem plusItem = new ToolbarSwipeItem(context);
                    plusItem.initUI(sectionId,
                            context,
                            IconSettingsConstants.Companion.getICON_SETTINGS_TEXT_INCREASE(),
                            listener,
                            CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusItem);
                    linearLayoutPlusMinus.addView(plusItem);

                    itemsContainer.addView(linearLayoutPlusMinus);
                }
                break;

                case UNKNOWN: {
                    // UNKNOWN entries are logged and add no view.
                    GBLog.w(TAG, "Toolbar button type unknown");
                }
                break;

                default: {
                    // Covers any other enum constant that has no case here; it is logged and
                    // skipped.
                    GBLog.w(TAG, "Toolbar button type not managed");
                }
                break;
            }
        }
    }

}
