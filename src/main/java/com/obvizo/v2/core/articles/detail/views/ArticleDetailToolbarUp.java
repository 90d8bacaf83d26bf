/*
 * Builds the article-detail toolbar for the "up" template. Each constructor inflates a fixed
 * layout, and initUI then resizes the view to wrap its content, finds the items container and adds
 * items for the section's enabled button indexes. At most the first five entries are read. Each
 * created item is recorded in the inherited itemsList and also added to the container, in settings
 * order. The font-size entry adds its minus and plus items directly to the container, one after
 * the other, so five entries can give more than five item views.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.IconSettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

/**
 * Toolbar view filled from the inflated up layout; itemsContainer stays null until initUI runs.
 */
public class ArticleDetailToolbarUp extends AbstractToolbar {

    private static final String TAG = ArticleDetailToolbarUp.class
            .getSimpleName();

    /**
     * Receives every item view directly, with no intermediate wrapper.
     */
    private ViewGroup itemsContainer;

    public ArticleDetailToolbarUp(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the layout becomes this view's content; the other constructors
        // repeat the same call.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up,
                this, true);
    }

    public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up,
                this, true);
    }

    public ArticleDetailToolbarUp(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up,
                this, true);
    }

    /**
     * Must run after construction. Any layout params set earlier are replaced with wrap-content in
     * both directions. Nothing is cleared, so each repeat call appends more items.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        //Setup toolbar width
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Init common properties and views
        mListener = listener;

        // The container id differs from the one used by the swipe toolbar.
        itemsContainer = findViewById(R.id.toolbar_items);

        // Enabled settings indexes for the section, read once; their order is the display order.
        final List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        int size = buttons.size();
        // The cap counts settings entries and not views. With seven enabled entries, positions 0
        // to 4 are read. With two, the size check ends the loop after position 1.
        for (int n = 0; n < size && n < 5; n++) {
            // n is the position in the list and i is the settings slot: for the list [0, 2, 3], n
            // = 1 gives i = 2.
            int i = buttons.get(n);
            ToolbarButtonType type = Settings
                    .getGbsettingsSectionDetailToolbarButtonType(sectionId, i);
            switch (type) {
                case SHARE: {
                    UpToolbarItem item = new UpToolbarItem(context);
                    // Unlike the swipe item, UpToolbarItem.initUI takes no Context; the Context is
                    // only passed to the constructor.
                    item.initUI(sectionId,
                            IconSettingsConstants.Companion.getICON_SETTINGS_SHARE(),
                            listener,
                            CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                }
                break;

                case COMMENT: {
                    UpToolbarItem item = new UpToolbarItem(context);
                    item.initUI(sectionId,
                            IconSettingsConstants.Companion.getICON_SETTINGS_COMMENT(),
                            listener,
                            CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(item);
                    itemsContainer.addView(item);
                }
                break;

                case FAVORITE: {
                    // Only built when the bookmark module is present; otherwise the entry adds
                    // nothing and logs nothing.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        UpToolbarItem item = new UpToolbarItem(context);
                        item.initUI(sectionId,
                                IconSettingsConstants.Companion.getICON_SETTINGS_BOOKMARK_REMOVE(),
                                listener,
                                CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(item);
                        itemsContainer.addView(item);
                    }
                }
                break;

                case FONTSIZE: {
                    // Minus is added first and plus straight after, so they sit next to each other
                    // in the container.
                    UpToolbarItem minusItem = new UpToolbarItem(context);
                    minusItem.initUI(sectionId,
                            IconSettingsConstants.Companion.getICON_SETTINGS_TEXT_DECREASE(),
                            listener,
                            CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(minusItem);
                    itemsContainer.addView(minusItem);

                    UpToolbarItem plusItem = new UpToolbarItem(context);
                    plusItem.initUI(sectionId,
                            IconSettingsConstants.Companion.getICON_SETTINGS_TEXT_INCREASE(),
                            listener,
                            CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusItem);
                    itemsContainer.addView(plusItem);
                }
                break;

                case UNKNOWN: {
                    // UNKNOWN entries are logged and skipped.
                    GBLog.w(TAG, "Toolbar button type unknown");
                }
                break;

                default: {
                    // Any enum constant without its own case is logged and skipped.
                    GBLog.w(TAG, "Toolbar button type not managed");
                }
                break;
            }
        }
    }

}
