// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles arriving push messages; the app overrides what it needs. */
public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** The notification to show for the message; null shows none. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
