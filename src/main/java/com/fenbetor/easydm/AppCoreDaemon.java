package com.fenbetor.easydm;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 守护进程入口：定时检查daemon进程是否在运行，不在运行时通过am命令启动服务
 */
public class AppCoreDaemon {
    private static final long UPDATE_STATISTICS_DELAY = 18 * 1000;
    private static final String ACTION_SERVICE_START = "android.intent.action.SERVICE_SATRT";
    private static final String EXTRA_PID = "android.intent.EXTRA.EXTRA_PID";
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Every 18 s, checks for the daemon process and starts its service through an "am" shell
     * command, passing this process's pid as an int extra. The next run is scheduled after each pass,
     * also when exec throws an IOException.
     */
    private final Runnable daemonRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isDaemonRunning()) {
                    String statsService = String.format("am startservice -a %s  --ei %s %s",
                            ACTION_SERVICE_START, EXTRA_PID, android.os.Process.myPid());
                    // From API 17 "--user 0" is added so the service starts for the primary user.
                    if (android.os.Build.VERSION.SDK_INT >= 17) {
                        statsService = String.format("am startservice --user 0 -a %s  --ei %s %s",
                                ACTION_SERVICE_START, EXTRA_PID, android.os.Process.myPid());
                        Runtime.getRuntime().exec(statsService);

                    } else {
                        Runtime.getRuntime().exec(statsService);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, UPDATE_STATISTICS_DELAY);
        }
    };

    /**
     * Reads running processes through hidden framework classes by reflection. Any reflection
     * failure returns false, which makes the caller start the service.
     */
    private boolean isDaemonRunning() {
        String packageName = "com.fenbetor.easydm";
        try {
            Class<?> ActivityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Class<?> IActivityManager = Class.forName("android.app.IActivityManager");
            Method getDefault = ActivityManagerNative.getMethod("getDefault");
            Object mActivityManager = IActivityManager.cast(getDefault.invoke(ActivityManagerNative));
            Method getRunningAppProcesses = mActivityManager.getClass().getMethod("getRunningAppProcesses");
            List<ActivityManager.RunningAppProcessInfo> appProcesses = (List<ActivityManager.RunningAppProcessInfo>) getRunningAppProcesses.invoke(mActivityManager);
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (contains(appProcess.pkgList, packageName)) {
                    // A match needs both the package in the process's package list and this exact
                    // process name, compared ignoring case.
                    if ("com.fenbetor.easydm:daemon".equalsIgnoreCase(appProcess.processName)) {
                        return true;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null entries are compared through TextUtils.equals. A null array throws.
     */
    private boolean contains(String[] args, String str) {
        for (int i = 0; i < args.length; i++) {
            if (TextUtils.equals(args[i], str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first check runs 18 s after start. Looper.loop() keeps the calling thread alive.
     * prepareMainLooper throws if a main looper already exists in this process.
     */
    private void startDaemon() {
        handlerThread = new HandlerThread("AppCoreDaemon");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(daemonRunnable, UPDATE_STATISTICS_DELAY);
        Looper.prepareMainLooper();
        Looper.loop();
    }

    public static void main(String[] args) {
        new AppCoreDaemon().startDaemon();
    }
}
