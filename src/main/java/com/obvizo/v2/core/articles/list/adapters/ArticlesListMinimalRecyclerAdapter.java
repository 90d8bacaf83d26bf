package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.sacredheartclon.R;
import com.obvizo.v2.CommonConstants.MinimalMode;

/** Full-page cells of the minimal list: PICTURE, the image with the title over it; else title and date. */
public class ArticlesListMinimalRecyclerAdapter extends ArticlesListRecyclerAdapter {

    private final MinimalMode mMode;

    public ArticlesListMinimalRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId, MinimalMode mode) {
        super(context, configs);
        mMode = mode;
    }

    @Override
    protected int getCellLayout() {
        // Read when setObjects builds cells, so the mode set in the constructor applies to every
        // cell.
        return mMode == MinimalMode.PICTURE ? R.layout.article_minimal_picture_cell : R.layout.article_minimal_text_cell;
    }
}
