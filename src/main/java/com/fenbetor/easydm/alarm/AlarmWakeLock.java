package com.fenbetor.easydm.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟提醒期间保持CPU唤醒
 */
public final class AlarmWakeLock {

    private static PowerManager.WakeLock wakeLock;

    public static synchronized void acquire(Context context) {
        // Only one lock is held: repeated acquire calls do not stack, and one release frees it.
        if (wakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EasyDM:AlarmWakeLock");
        // Held with no timeout until release is called.
        wakeLock.acquire();
    }

    public static synchronized void release() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
