// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private boolean appInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().currentUser != null;
    }

    /** Marks that the app has set up its chat listeners. */
    public void setAppInited() {
        appInited = true;
    }
}
