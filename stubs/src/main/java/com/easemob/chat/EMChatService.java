// Stand-in for the outside library Easemob chat SDK (no registry serves it): own plain in-process code written from the app's calls; no network.
package com.easemob.chat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The chat background service; the in-process chat needs no work from it. */
public class EMChatService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
