/*
 * Scroll view that passes each new vertical scroll offset to every added listener, in the order
 * they were added. Listeners can't be removed, and a listener added twice is called twice per
 * scroll.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/** A scroll view that tells its listeners where it has scrolled to. */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollY);
    }

    private final List<OnScrollChangedListener> mListeners = new ArrayList<>();

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // super runs first so the platform's scroll state is already updated; only the new top
        // offset is passed on, the horizontal and previous offsets are dropped.
        for (OnScrollChangedListener listener : mListeners) listener.onScrollChanged(t);
    }
}
