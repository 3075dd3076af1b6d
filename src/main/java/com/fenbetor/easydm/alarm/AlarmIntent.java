/*
 * Adds no behaviour to Intent; the alarm alert uses it to open the reminder view, and the lint
 * suppression covers its missing Parcel creator.
 */
package com.fenbetor.easydm.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

/**
 * 定时器Intent
 */
@SuppressLint("ParcelCreator") public class AlarmIntent extends Intent {
    public AlarmIntent() {
    }

    public AlarmIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }
}
