package com.galrenor.library.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Click listener that drops, per view, a click coming within MIN_CLICK_INTERVAL of that view's
 * last passed-on click.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Weak keys let a destroyed view's entry go, so one listener shared by many views does not
     * keep them alive.
     */
    private final Map<View, Long> lastClickTimes = new WeakHashMap<>();

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        // Null on a view's first click, which always passes.
        Long last = lastClickTimes.get(v);
        long now = SystemClock.elapsedRealtime();
        if (last != null && now - last < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTimes.put(v, now);
        onDebouncedClick(v);
    }
}
