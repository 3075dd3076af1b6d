// Stand-in for the outside library Umeng SDK (no registry serves it): own plain code written from the app's calls; it never calls out.
package com.umeng.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push service; with no push server there is nothing for it to do while it runs. */
public class UmengService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
