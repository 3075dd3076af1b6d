package com.fenbetor.android;

/**
 * Application for the base-library tests: AppHelper with a server config pointing at a loopback
 * test server (set baseUrl before sending).
 */
public class TestApp extends AppHelper {
    /**
     * getBaseUrl reads this on every call, so a test can point requests at its own server port
     * after the app has been created.
     */
    public static String baseUrl = "http://127.0.0.1:1";
    public static int loginExpiredCalls;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so the config is already in place when the base class
        // initialises.
        apiConfig = new BaseApiConfig() {
            private String versionCode = "1";

            public String getBaseUrl() {
                return baseUrl;
            }

            public String getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(String v) {
                versionCode = v;
            }

            public String getClientId() {
                return "test-client";
            }

            public String getVersionName() {
                return "1.0.0";
            }

            // Counts calls so tests can check that the expired-login path was taken; returning
            // true reports it as handled.
            public boolean handleLoginExpired(Object error) {
                loginExpiredCalls++;
                return true;
            }
        };
        super.onCreate();
    }
}
