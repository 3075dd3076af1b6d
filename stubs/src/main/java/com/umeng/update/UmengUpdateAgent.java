// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Update check with no update server: every check answers "no update" (status 1) on the main thread. */
public class UmengUpdateAgent {
    private static final int STATUS_NO_UPDATE = 1;

    private static boolean updateOnlyWifi = true;
    private static boolean deltaUpdate = true;
    private static boolean richNotification;
    private static UmengDialogButtonListener dialogListener;
    private static UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setDeltaUpdate(boolean enabled) {
        deltaUpdate = enabled;
    }

    public static void setRichNotification(boolean enabled) {
        richNotification = enabled;
    }

    /** Told which button of the update dialog was pressed; no dialog is shown as there is no update. */
    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        // The answer comes without asking any server, even off Wi-Fi with updateOnlyWifi set;
        // Umeng would query its server first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = updateListener;
                if (listener != null) listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
