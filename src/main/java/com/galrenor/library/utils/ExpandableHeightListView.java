package com.galrenor.library.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List view that, when expanded, takes the height of all its rows, so it can sit inside a scroll
 * view.
 */
public class ExpandableHeightListView extends ListView {
    private boolean expanded;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Re-lays out so the new mode takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest height a measure spec can carry; the list then measures every row.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
            // Fixes the layout height to the full content height, so the enclosing scroll view
            // scrolls every row. This needs layout params, which the view has once it is added to
            // a parent.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            // Not expanded: ordinary measuring, with the list scrolling inside its own bounds.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
