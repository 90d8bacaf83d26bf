/*
 * Web view that reports its vertical scroll offset to a single listener, reusing the scroll view's
 * listener interface. Setting a listener replaces the previous one, and null stops the reports.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A web view that tells a listener where it has scrolled to. */
public class ObservableWebView extends WebView {

    private ObservableScrollView.OnScrollChangedListener mListener;

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ObservableScrollView.OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new vertical offset is passed on.
        if (mListener != null) mListener.onScrollChanged(t);
    }
}
