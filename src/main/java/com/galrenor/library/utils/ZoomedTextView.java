/*
 * An AppCompatTextView that swaps in the bundled Roboto font, keeping bold when the inflated
 * typeface is bold, and scales text sizes by the stored font zoom level. The constructors rescale
 * the framework-applied pixel size once, after init. Both setTextSize overrides multiply whatever
 * size they receive, so passing getTextSize() back in compounds the zoom.
 */
package com.galrenor.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;

public class ZoomedTextView extends AppCompatTextView {
    public ZoomedTextView(@NonNull Context context) {
        super(context);
        init(context);
        // Uses super so the zoom is multiplied only once; the override would apply it again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getTextSize() * GalreNorSharedPreferences.getFontZoomLevel());
    }

    public ZoomedTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getTextSize() * GalreNorSharedPreferences.getFontZoomLevel());
    }

    public ZoomedTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getTextSize() * GalreNorSharedPreferences.getFontZoomLevel());
    }

    private void init(Context context) {
        // Get and set default global font
        Typeface defaultTypeface = ResourcesCompat.getFont(context, R.font.roboto);
        // Get current style to apply to global font.
        Typeface currentTypeface = getTypeface();
        // Only an exact BOLD style is kept; ITALIC, BOLD_ITALIC and a null typeface all fall
        // through to plain Roboto.
        if (currentTypeface != null && currentTypeface.getStyle() == Typeface.BOLD) {
            setTypeface(defaultTypeface, Typeface.BOLD);
        } else {
            // currentTypeface normal or style doesn't exist
            setTypeface(defaultTypeface);
        }
    }

    /**
     * Applies the font zoom level to the given size in scaled pixels.
     */
    @Override
    public void setTextSize(float size) {
        // Routes to the two-argument super method directly, bypassing the override below, so the
        // zoom is not applied twice.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                size * GalreNorSharedPreferences.getFontZoomLevel());
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Any unit is accepted and only the number is scaled; for example, 10 px at zoom 2 becomes
        // 20 px.
        super.setTextSize(unit, size * GalreNorSharedPreferences.getFontZoomLevel());
    }
}
