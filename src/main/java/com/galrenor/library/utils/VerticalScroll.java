package com.galrenor.library.utils;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Vertical scroll view that reports its scrolling, so a grid can keep two of them in step.
 */
public class VerticalScroll extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public VerticalScroll(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Runs after the view has scrolled and passes both the new and the old offsets; with no
     * listener set, scrolling is not reported.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
