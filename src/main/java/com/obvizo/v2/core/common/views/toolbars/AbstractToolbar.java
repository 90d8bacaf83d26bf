package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A toolbar of an article detail screen: subclasses inflate their layout into it and fill
 * itemsList in initUI; taps on the items go to mListener.
 */
public abstract class AbstractToolbar extends FrameLayout {

    public interface CommonToolbarListener {
        void notifyToolbarButtonClicked(CommonToolbarItem item);
    }

    /**
     * Null until a subclass sets it; this class never assigns it.
     */
    protected CommonToolbarListener mListener;
    /**
     * getItemsList hands out this list itself, so changes made by callers reach the toolbar.
     */
    protected List<CommonToolbarItem> itemsList = new ArrayList<>();

    public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AbstractToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractToolbar(Context context) {
        super(context);
    }

    /**
     * Subclasses inflate their layout, fill itemsList and keep the listener here.
     */
    public abstract void initUI(Context context, String sectionId, CommonToolbarListener listener);

    public List<CommonToolbarItem> getItemsList() {
        return itemsList;
    }
}
