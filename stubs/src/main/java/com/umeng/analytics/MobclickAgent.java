// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.analytics;

import android.content.Context;

/** Analytics with no service behind it: settings are kept, reports are recorded nowhere. */
public class MobclickAgent {
    private static boolean debugMode;
    private static boolean activityDurationTrack = true;
    private static boolean catchUncaughtExceptions = true;

    private MobclickAgent() {
    }

    /**
     * The flag is only kept; Umeng, when enabled, would catch and report uncaught crashes.
     */
    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }

    /** There is no online configuration to fetch. */
    public static void updateOnlineConfig(Context context) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    /** There is no service to send the report to. */
    public static void reportError(Context context, String error) {
    }
}
