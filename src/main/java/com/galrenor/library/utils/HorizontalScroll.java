/*
 * Passes each scroll change, after the view has applied it, to the one registered listener, which
 * can scroll a second view to the same x.
 */
package com.galrenor.library.utils;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports its scrolling, so a grid can keep two of them in step.
 */
public class HorizontalScroll extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * One listener only; a new setter call replaces it and null stops the reports.
     */
    private ScrollViewListener scrollViewListener;

    public HorizontalScroll(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
