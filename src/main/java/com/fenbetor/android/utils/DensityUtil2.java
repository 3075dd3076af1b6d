package com.fenbetor.android.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil2 {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 1 dp at density 1.5 is 1.5,
        // which gives 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A pixel size as sp (e.g. a dimen read in px, for a chart that takes sp/dp text sizes). */
    public static float pxToSp(Resources res, int px) {
        // scaledDensity includes the user's font scale.
        return px / res.getDisplayMetrics().scaledDensity;
    }
}
