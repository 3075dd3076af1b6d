package com.fenbetor.easydm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.easydm.api2.UserApi;
import com.fenbetor.easydm.db.DatabaseHelper;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestServer;

/** Shared steps of the tests: log in on the stand-in server, wait, click by text. */
public final class TestSupport {
    /**
     * Gives each login() its own phone number: the first is 13700000001, then 13700000002. %04d
     * pads to four digits.
     */
    private static int accounts;

    /** As the app starts: dictionaries seeded, the local (temporary) user set up. */
    public static void start() {
        debounceOff();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The database is prepared before autoLogin, which reads user rows from it.
        DatabaseHelper.getInstance().prepareDatabase();
        EasyDMApplication.getInstance().autoLogin();
        EasyDMApplication.getInstance().setCurrentSelectDate(today());
    }

    public static void login() {
        start();
        signIn("1370000" + String.format("%04d", ++accounts));
        EasyDMApplication.getInstance().setCurrentSelectDate(today());
    }

    /** Registers the phone on the stand-in server and logs in as the app does (after its start). */
    public static void login(String phone) {
        // autoLogin first sets up the temporary user that onLoginSuccess takes over.
        EasyDMApplication.getInstance().autoLogin();
        signIn(phone);
    }

    private static void signIn(String phone) {
        TestServer.addAccount(phone, "pw", "tester");
        // An array lets the anonymous listener set the flag.
        final boolean[] done = {false};
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("telMobile", phone);
        params.put("password", "pw");
        UserApi.login(params, new BaseResponseListener<Object>() {
            public void onSuccess(ResponseEntity r) {
                EasyDMApplication.getInstance().onLoginSuccess((Map) r.getEntity());
                done[0] = true;
            }

            public void onFailure(VolleyError e) {
                // A failure also ends the wait, so the assert below fails at once instead of
                // timing out.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        assertTrue(EasyDMApplication.getInstance().isLoggedIn());
    }

    /** Butterknife drops a click that follows another before the main looper ran; tests click faster than people. */
    public static void debounceOff() {
        try {
            java.lang.reflect.Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            f.setAccessible(true);
            // The field is static, hence the null target. Setting it true lets the next click
            // through.
            f.setBoolean(null, true);
        } catch (Exception e) {
            // If the field is missing or renamed, the test fails here instead of clicks being
            // dropped silently.
            throw new AssertionError(e);
        }
    }

    /** Clicks a view as a person would: after the previous click has settled. */
    public static void click(android.view.View v) {
        // Runs pending main-looper tasks first, as the previous click's own handling would.
        idle();
        debounceOff();
        v.performClick();
    }

    public static android.widget.PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static String today() {
        // Local date in yyyy-MM-dd, the form setCurrentSelectDate is given in these tests.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static void idle() {
        // Runs only tasks already due. Delayed tasks need pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper past the screens' 1.5 s save lock. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void waitFor(Callable<Boolean> cond) {
        // The limit is 10 s of real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!cond.call()) {
                // The timeout raises AssertionError, an Error, so the catch below does not wrap
                // it.
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** As waitFor, then lets the main looper run once more. */
    public static void until(Callable<Boolean> cond) {
        waitFor(cond);
        idle();
    }

    /** Opens the screen the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails both when nothing was started and when a different screen was started.
        assertTrue(intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The last screen started for a result of the given type. */
    public static Intent startedForResult(Activity from, Class<?> type) {
        Intent found = null;
        // Drains every started-for-result intent and keeps the last match. Drained intents are
        // gone for later calls.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r;
             (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent().getClassName().equals(type.getName())) found = r.intent;
        }
        assertTrue("not started: " + type.getSimpleName(), found != null);
        return found;
    }

    public static void clickText(Activity activity, String text) {
        idle();
        View v = find(activity.getWindow().getDecorView(), text);
        assertTrue("no view with text " + text, v != null);
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Matches only the whole text exactly, not a part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            // Searches the last child first, so a view added later with the same text wins.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
