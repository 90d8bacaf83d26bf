/*
 * Turns a mixed list of entries into cell indicators for GBBaseRecyclerAdapter. setObjects wraps
 * each GBNativeAd in an indicator whose cell is the ad's own view, and each other entry, cast to
 * GBItem, in one that inflates the layout getCellLayout returns. Subclasses change the article
 * cell only by overriding getCellLayout: the same binding fills whichever title, date and image
 * views that layout holds.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of an article list: one per article (image, title, date, as the cell layout holds
 * them) and, for a native ad entry, the ad's own view.
 */
public class ArticlesListRecyclerAdapter extends GBBaseRecyclerAdapter {

    public ArticlesListRecyclerAdapter(Context context, GBBaseAdapterConfigs configs) {
        super(context, configs);
    }

    /** Shows the entries: GBItems as article cells, GBNativeAds as ad cells. */
    public void setObjects(List<Object> objects) {
        List<GBRecyclerViewIndicator<?>> cells = new ArrayList<>();
        for (Object o : objects) {
            // An entry that is neither a GBNativeAd nor a GBItem fails the cast; getCellLayout is
            // read once per article, when it is wrapped.
            cells.add(o instanceof GBNativeAd ? new NativeAdIndicator((GBNativeAd) o) : new ArticleIndicator((GBItem) o, getCellLayout()));
        }
        setItems(cells);
    }

    protected int getCellLayout() {
        return R.layout.article_list_cell;
    }

    private static class ArticleIndicator extends GBRecyclerViewIndicator<GBItem> {
        private final int mLayout;

        ArticleIndicator(GBItem item, int layout) {
            super(item);
            mLayout = layout;
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            // Inflated without attaching, since the RecyclerView adds the cell itself.
            return LayoutInflater.from(context).inflate(mLayout, parent, false);
        }

        @Override
        public void bindCell(GBRecyclerViewHolder<View> holder, String sectionId) {
            // Every cell layout must hold article_cell_title, because it is set without a null
            // check.
            GBItem item = getObjectData();
            ((TextView) holder.itemView.findViewById(R.id.article_cell_title)).setText(item.getTitle());
            // Date and image are optional: a layout without them, such as a text-only cell, skips
            // that step.
            TextView date = holder.itemView.findViewById(R.id.article_cell_date);
            if (date != null) date.setText(item.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, item.getDate()));
            ImageView image = holder.itemView.findViewById(R.id.article_cell_image);
            if (image != null) DataManager.instance().loadItemImage(item.getThumbnail(), image, null);
        }
    }

    private static class NativeAdIndicator extends GBRecyclerViewIndicator<GBNativeAd> {
        NativeAdIndicator(GBNativeAd ad) {
            super(ad);
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            return getObjectData().createAdView(context);
        }

        /**
         * An ad cell is already complete from createAdView, so there is nothing to bind.
         */
        @Override
        public void bindCell(GBRecyclerViewHolder<View> holder, String sectionId) {
        }

        /**
         * Each ad keeps its own view, so an ad cell is never recycled for another entry.
         */
        @Override
        public boolean isViewAllowedReuse() {
            return false;
        }
    }
}
