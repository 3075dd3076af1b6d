// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.message;

import android.content.Context;

/**
 * Push with no push server: enabling registers nothing (so the register callback is never called
 * and isRegistered stays false) and no message arrives by itself. The handlers the app sets are kept;
 * getMessageHandler lets a caller hand a message to them.
 */
public class PushAgent {
    private static PushAgent instance;
    private boolean enabled;
    private boolean debugMode;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
    }

    public boolean isRegistered() {
        return false;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * The click handler is only kept; nothing here ever calls it, unlike Umeng on a notification
     * tap.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }
}
