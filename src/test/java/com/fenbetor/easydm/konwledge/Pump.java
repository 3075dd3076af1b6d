package com.fenbetor.easydm.konwledge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.api2.UserApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.TestServer;

/** Runs the main looper until a condition holds (requests and tasks answer on other threads). */
public final class Pump {
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the phone on the stand-in server and logs in as the app does (after its start). */
    public static void login(String phone) {
        EasyDMApplication.getInstance().autoLogin();
        TestServer.addAccount(phone, "pw", "tester");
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
                done[0] = true;
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue(EasyDMApplication.getInstance().isLoggedIn());
    }
}
