package com.fenbetor.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenbetor.android.model.LoginUser;
import com.fenbetor.android.utils.AppUtil;
import com.fenbetor.android.volley.image.VolleyImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Application base: the session (user, token, server settings), the Volley queue with its loading
 * dialog, and the activity on top.
 */
public class AppHelper extends Application {

    /**
     * Sent as the Authorization header on every image download while not null; cleared to null,
     * images go without it.
     */
    public static String authorization;
    public static LoginUser currentUser;
    /**
     * Must be set before the first request: buildUrl, addCustomHeaders and getExtraHeaderValue
     * read it with no null check. Only handleForbidden allows null.
     */
    public static BaseApiConfig apiConfig;

    private static AppHelper app;
    private static RequestQueue requestQueue;
    /**
     * Both screens are held weakly, so a destroyed screen can still be collected while these
     * fields point at it.
     */
    private static WeakReference<Activity> topActivity;
    private static WeakReference<BaseActivity> loadingActivity;
    /** session cookie the server set, sent back with every request */
    private static String sessionCookie;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate, so static helpers called during early startup already
        // find the instance.
        app = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        AppUtil.setContext(this);
        // One queue for the process; every sendRequest adds to it.
        requestQueue = Volley.newRequestQueue(this);
        // 4 * 1024 * 1024 = 4,194,304 bytes.
        VolleyImageLoader.initialize(this, 4 * 1024 * 1024, Bitmap.CompressFormat.JPEG, 80,
                VolleyImageLoader.CacheType.MEMORY, 480, 800);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                // Created and resumed both record the screen, so the one resumed last counts as
                // top.
                topActivity = new WeakReference<Activity>(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                topActivity = new WeakReference<Activity>(a);
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                // Cleared only if the destroyed screen is still the recorded top. A screen
                // destroyed behind a newer one leaves the newer one in place.
                if (getTopActivity() == a) topActivity = null;
            }
        });
    }

    /**
     * True only when this process's name equals the package name. False if the process list is
     * null or does not hold our pid.
     */
    public boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) return getPackageName().equals(info.processName);
            }
        }
        return false;
    }

    public static Activity getTopActivity() {
        return topActivity != null ? topActivity.get() : null;
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Server base URL + path. */
    public static String buildUrl(String path) {
        // No separator is added, so any slash between the base and the path must be in one of
        // them.
        return apiConfig.getBaseUrl() + path;
    }

    /**
     * Queues the request; unless hideLoading is set a loading dialog shows on the top screen until
     * the response arrives.
     */
    public void sendRequest(Request<?> request, boolean hideLoading) {
        if (!hideLoading) showLoading("加载中...");
        requestQueue.add(request);
    }

    /** Queues the request with a loading dialog showing the given text. */
    public void sendRequest(Request<?> request, String loadingText) {
        showLoading(loadingText);
        requestQueue.add(request);
    }

    private static void showLoading(String text) {
        Activity top = getTopActivity();
        // Only a BaseActivity that is not finishing gets the dialog. Otherwise loadingActivity
        // keeps its previous value.
        if (top instanceof BaseActivity && !top.isFinishing()) {
            ((BaseActivity) top).showLoading(text);
            // Remembers the showing screen, so hideLoading dismisses it there even after another
            // screen came on top.
            loadingActivity = new WeakReference<BaseActivity>((BaseActivity) top);
        }
    }

    public static void hideLoading() {
        BaseActivity activity = loadingActivity != null ? loadingActivity.get() : null;
        if (activity != null) activity.dismissLoading();
        // Cleared even when the screen was already collected, so a second call does nothing.
        loadingActivity = null;
    }

    /** Keeps the session cookie a response sets. */
    public static void handleResponseHeaders(Map<String, String> headers) {
        String cookie = headers.get("Set-Cookie");
        // Keeps only the name=value pair before the first ';' and drops attributes such as Path.
        if (cookie != null) sessionCookie = cookie.split(";")[0];
    }

    /** Client version headers and the session cookie. */
    public static void addCustomHeaders(Map<String, String> headers) {
        headers.put("versionCode", apiConfig.getVersionCode());
        headers.put("versionName", apiConfig.getVersionName());
        // No Cookie header is sent until some response has set one.
        if (sessionCookie != null) headers.put("Cookie", sessionCookie);
    }

    /**
     * Which headers requests carry, and what a 403 means.
     */
    public static class SessionConfig {
        public static boolean isCustomHeaderEnabled() {
            return true;
        }

        public static boolean isAuthHeaderEnabled() {
            return true;
        }

        public static String getExtraHeaderName() {
            return "clientId";
        }

        public static String getExtraHeaderValue() {
            return apiConfig.getClientId();
        }

        /** @return true when the expired login was dealt with */
        public static boolean handleForbidden(VolleyError error) {
            // False when no config is set, so the caller treats the 403 as unhandled.
            return apiConfig != null && apiConfig.handleLoginExpired(error);
        }
    }
}
