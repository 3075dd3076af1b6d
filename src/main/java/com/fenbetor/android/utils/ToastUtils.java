package com.fenbetor.android.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String message) {
        // Must run on a thread with a Looper, normally the UI thread.
        Toast.makeText(AppUtil.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String message) {
        Toast.makeText(AppUtil.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
