package com.fenbetor.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected to a network, which does not prove the server is reachable.
        return info != null && info.isConnected();
    }

    public static void openNetworkSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Needed because the start comes from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtil.getContext().startActivity(intent);
    }
}
