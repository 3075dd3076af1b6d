// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
