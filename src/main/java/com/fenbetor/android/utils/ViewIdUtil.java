package com.fenbetor.android.utils;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out view ids; on API 17 and later it defers to View.generateViewId, below that it keeps
 * its own counter.
 */
public class ViewIdUtil {
    /**
     * The counter exists only below API 17; on newer devices it is null and nextViewId never
     * touches it.
     */
    private final static AtomicInteger viewIdCounter = Build.VERSION.SDK_INT >= 17 ? null : new AtomicInteger(1);

    /**
     * return a generate View unique ID
     *
     * @return the unique id
     */
    public static int nextViewId() {
        if (Build.VERSION.SDK_INT >= 17) return View.generateViewId();
        int result, newValue;
        do {
            result = viewIdCounter.get();
            // keep ids within 24 bits
            newValue = result + 1;
            // Ids stay in 1..0xFFFFFF, so after 16777215 the next id is 1; 0 is skipped because it
            // is not a usable view id.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
        } while (!viewIdCounter.compareAndSet(result, newValue));
        return result;
    }
}
