/*
 * Shows the cached articles whose ids the intent lists in a horizontal pager that snaps to one
 * page at a time, with toolbar buttons that act on the page currently snapped. onCreate loads the
 * items, builds the navbar and pager, and registers a scroll listener that keeps every FAVORITE
 * item in step with the bookmark set. It then calls initToolbar last, so subclasses can use
 * mNavbar, mRoot, mContent and mPager. Clicks come back through notifyToolbarButtonClicked: font
 * changes rebind all pages through the adapter, and bookmarks live in a shared preferences string
 * set.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.navbar.views.GBNavbar;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.IconSettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An article detail screen: pages through the articles of "items_ids" from "selectedItem", under
 * the section's navbar, with the toolbar a subclass builds in initToolbar. With "pageNumberReturn",
 * it returns its final page as the result code (-555 for page 0).
 */
public abstract class ArticleDetailBaseActivity extends GBBaseActivity implements AbstractToolbar.CommonToolbarListener {

    /**
     * Bounds and step of the body text size, in sp as TextView.setTextSize(float) takes it; from
     * the starting 16, two taps on minus reach 12 and six taps on plus reach 28.
     */
    private static final float MIN_TEXT_SIZE = 12, MAX_TEXT_SIZE = 28, TEXT_SIZE_STEP = 2;

    /**
     * Views that initToolbar places its toolbar into; all are set before initToolbar runs.
     */
    protected LinearLayout mRoot;
    protected FrameLayout mContent;
    protected RecyclerView mPager;
    protected GBNavbar mNavbar;
    /**
     * Every item registered through addToolbarItems; the scroll listener sets the selected state
     * of the FAVORITE ones.
     */
    private final List<CommonToolbarItem> mToolbarItems = new ArrayList<>();
    /**
     * Articles in intent order, without ids that have no cached item; pager positions index this
     * list.
     */
    private final List<GBItem> mItems = new ArrayList<>();
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private LinearLayoutManager mLayoutManager;
    /**
     * Page from "selectedItem"; currentPage falls back to it while no page view is snapped.
     */
    private int mStartPage;
    /**
     * Body text size shared by all pages, changed only by the font buttons.
     */
    private float mTextSize = 16;

    /**
     * Builds one toolbar item for an icon and type; createItemsRow calls it once per item, so each
     * subclass picks the item view class and its layout params.
     */
    protected interface ItemFactory {
        CommonToolbarItem create(String iconName, ItemType type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GBBaseActivity's onResume tracks a page view with this id, and the navbar and settings
        // lookups below need it.
        mSectionId = getIntent().getStringExtra("sectionIndex");
        // The intent must carry "items_ids": without it the extra is null and the loop throws.
        for (String id : getIntent().getStringArrayListExtra("items_ids")) {
            // Ids with no cached detail item are skipped, so positions close up: with ids [a, b,
            // c] and b uncached, page 1 shows c.
            GBItem item = DataManager.instance().getItemFromCacheForDetails(id);
            if (item != null) mItems.add(item);
        }
        mStartPage = getIntent().getIntExtra("selectedItem", 0);

        setContentView(R.layout.article_detail_activity);
        mRoot = findViewById(R.id.detail_root);
        mContent = findViewById(R.id.detail_content);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.detail_navbar_container));
        // The close button goes through the overridden finish, so it also sets the page result.
        mNavbar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), v -> finish());

        mPager = findViewById(R.id.detail_pager);
        // Not reversed, so position 0 is the first id; the snap helper attached below makes each
        // fling settle on one page.
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mPager.setLayoutManager(mLayoutManager);
        mPager.setAdapter(new PageAdapter());
        mSnapHelper.attachToRecyclerView(mPager);
        // With no layout done yet, this takes effect at the first layout.
        mPager.scrollToPosition(mStartPage);
        // Also called after each layout: the favorite button follows the page shown.
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // An article counts as saved when its id is in the "ids" set; every registered
                // FAVORITE item is selected to match.
                boolean saved = bookmarks().getStringSet("ids", new HashSet<>()).contains(currentItem().getId());
                for (CommonToolbarItem item : mToolbarItems) {
                    if (item.getType() == ItemType.FAVORITE) item.setSelected(saved);
                }
            }
        });
        // Runs last because subclasses add views to mNavbar, mRoot or mContent and may change
        // mPager's layout params.
        initToolbar();
    }

    /** Builds the toolbar; its items go through addToolbarItems. */
    protected abstract void initToolbar();

    /**
     * A subclass that builds its own toolbar view must pass its items here, or their favorite
     * state will not follow the page.
     */
    protected void addToolbarItems(List<CommonToolbarItem> items) {
        mToolbarItems.addAll(items);
    }

    /** A row of the section's enabled toolbar buttons: font size gives minus and plus, favorite needs the bookmark module. */
    protected LinearLayout createItemsRow(ItemFactory factory) {
        List<CommonToolbarItem> items = new ArrayList<>();
        // Goes through the enabled indexes in settings order. Example: share, font size and
        // favorite without the bookmark module give three items: share, minus, plus.
        for (int i : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId)) {
            switch (Settings.getGbsettingsSectionDetailToolbarButtonType(mSectionId, i)) {
                case SHARE:
                    items.add(factory.create(IconSettingsConstants.Companion.getICON_SETTINGS_SHARE(), ItemType.SHARE));
                    break;
                case COMMENT:
                    items.add(factory.create(IconSettingsConstants.Companion.getICON_SETTINGS_COMMENT(), ItemType.COMMENT));
                    break;
                case FAVORITE:
                    // Without the bookmark module, a favorite index adds nothing.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        items.add(factory.create(IconSettingsConstants.Companion.getICON_SETTINGS_BOOKMARK_REMOVE(), ItemType.FAVORITE));
                    }
                    break;
                case FONTSIZE:
                    items.add(factory.create(IconSettingsConstants.Companion.getICON_SETTINGS_TEXT_DECREASE(), ItemType.FONT_MINUS));
                    items.add(factory.create(IconSettingsConstants.Companion.getICON_SETTINGS_TEXT_INCREASE(), ItemType.FONT_PLUS));
                    break;
                // Other button types add no item.
                default:
                    break;
            }
        }
        // A plain LinearLayout is horizontal by default; the caller places the row and sets its
        // layout params.
        LinearLayout row = new LinearLayout(this);
        for (CommonToolbarItem item : items) row.addView(item);
        // Registered here so that the scroll listener covers these items.
        addToolbarItems(items);
        return row;
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // Every action applies to the article on the snapped page at click time.
        GBItem article = currentItem();
        switch (item.getType()) {
            case SHARE:
                // The share text is the title, a newline, then the URL; the title is also the
                // subject and the chooser's title.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, article.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, article.getTitle() + "\n" + article.getUrl());
                startActivity(Intent.createChooser(send, article.getTitle()));
                break;
            case COMMENT:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getUrl())));
                break;
            case FAVORITE:
                // The set from getStringSet must not be changed in place, so a copy is edited and
                // written back.
                Set<String> ids = new HashSet<>(bookmarks().getStringSet("ids", new HashSet<>()));
                // Toggle: remove returns true when the id was present; otherwise the id is added.
                // A saved id is removed and the button shows unselected.
                if (!ids.remove(article.getId())) ids.add(article.getId());
                // apply writes in the background, but the in-memory preferences change at once, so
                // the next scroll already reads the new set.
                bookmarks().edit().putStringSet("ids", ids).apply();
                item.setSelected(ids.contains(article.getId()));
                break;
            case FONT_MINUS:
            case FONT_PLUS:
                float step = item.getType() == ItemType.FONT_PLUS ? TEXT_SIZE_STEP : -TEXT_SIZE_STEP;
                // Clamped to the bounds: at 28, plus gives min(28, 30) = 28; at 12, minus gives
                // max(12, 10) = 12.
                mTextSize = Math.max(MIN_TEXT_SIZE, Math.min(MAX_TEXT_SIZE, mTextSize + step));
                // Rebinds every page, and onBindViewHolder applies mTextSize to each.
                mPager.getAdapter().notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("pageNumberReturn", false)) {
            int page = currentPage();
            // Result code 0 is RESULT_CANCELED, so page 0 is sent as -555 to keep it apart from a
            // cancel; page 3 returns 3.
            setResult(page == 0 ? -555 : page);
        }
        super.finish();
    }

    private int currentPage() {
        // Null before the first layout or with no pages; the start page is used then.
        View page = mSnapHelper.findSnapView(mLayoutManager);
        return page == null ? mStartPage : mLayoutManager.getPosition(page);
    }

    private GBItem currentItem() {
        return mItems.get(currentPage());
    }

    /** The articles kept with the bookmark module, by id. */
    private SharedPreferences bookmarks() {
        // The file name carries GBApplication's sandbox prefix; the scroll listener and the
        // FAVORITE click both use the "ids" key here.
        return getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_bookmarks", MODE_PRIVATE);
    }

    /**
     * One page per entry of mItems; each bind reads the current mTextSize.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_detail_page, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GBItem item = mItems.get(position);
            View page = holder.itemView;
            ((TextView) page.findViewById(R.id.article_detail_title)).setText(item.getTitle());
            ((TextView) page.findViewById(R.id.article_detail_date)).setText(
                    item.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, item.getDate()));
            TextView content = page.findViewById(R.id.article_detail_content);
            content.setText(item.getContent());
            content.setTextSize(mTextSize);
            DataManager.instance().loadItemImage(item.getThumbnail(), (ImageView) page.findViewById(R.id.article_detail_image), null);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
