/*
 * A list footer that inflates view_loadmore into itself and lets callers tint its spinner. Both
 * shorter constructors chain to the three-argument one, so inflation and the progress bar lookup
 * happen once per instance.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.sacredheartclon.R;

/**
 *  LoadMoreView - is the view to be used in the list view footer when manually loading more data
 */
public class LoadMoreView extends FrameLayout {
    private ProgressBar mProgressBar;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = inflate(context, R.layout.view_loadmore, this);
        mProgressBar = view.findViewById(R.id.loadmore_progressbar);
    }

    public void setProgressColor(int color){
        // MULTIPLY scales each pixel of the spinner drawable by the color, so white areas take the
        // color and transparent areas stay clear.
        mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}
