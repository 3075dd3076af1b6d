/*
 * Converts dp to whole pixels using the display metrics of AppUtil's stored context, so
 * AppUtil.setContext must run first.
 */
package com.fenbetor.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtil {

	public static int dpToPx(int dip) {
		Context context = AppUtil.getContext();
		Resources resources = context.getResources();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics()));
	}

}
