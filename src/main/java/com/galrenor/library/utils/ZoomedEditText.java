/*
 * An EditText that shows text in the bundled Roboto font and scales every text size by the font
 * zoom level stored in GalreNorSharedPreferences. Each constructor lets the framework apply the
 * XML or default size first, then rescales that pixel size once. Every later setTextSize call
 * multiplies the requested size by the zoom level again.
 */
package com.galrenor.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import androidx.core.content.res.ResourcesCompat;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;

public class ZoomedEditText extends EditText {

    public ZoomedEditText(Context context) {
        super(context);
        init(context);
        // Calls super directly so the overridden setTextSize does not multiply a second time; for
        // example, 32px at zoom 1.25 becomes 40px.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getTextSize() * GalreNorSharedPreferences.getFontZoomLevel());
    }

    public ZoomedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getTextSize() * GalreNorSharedPreferences.getFontZoomLevel());
    }

    public ZoomedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getTextSize() * GalreNorSharedPreferences.getFontZoomLevel());
    }

    private void init(Context context) {
        // Get and set default global font
        Typeface defaultTypeface = ResourcesCompat.getFont(context, R.font.roboto);
        super.setTypeface(defaultTypeface);
    }

    /**
     * Applies the font zoom level to the given size in scaled pixels.
     */
    @Override
    public void setTextSize(float size) {
        // Goes straight to the two-argument super method and skips this class's override, so the
        // zoom is applied only once: 14 at zoom 1.5 becomes 21sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                size * GalreNorSharedPreferences.getFontZoomLevel());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size * GalreNorSharedPreferences.getFontZoomLevel());
    }
}
