// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

/** Keeps the contact listener; with no chat server, contacts are never added or removed from outside. */
public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    private EMContactListener contactListener;

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }
}
