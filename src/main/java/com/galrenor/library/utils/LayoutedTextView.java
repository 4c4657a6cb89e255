package com.galrenor.library.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view inflated from layouts as the grid option label.
 */
public class LayoutedTextView extends AppCompatTextView {
    /**
     * Only the inflation constructor exists, so this view comes from XML layouts, not code.
     */
    public LayoutedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
