package com.fenbetor.easydm.crash;

import android.content.Context;

import com.fenbetor.easydm.bloodsugar.HealthIndicators;

/**
 * 全局异常捕获：上报错误后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        this.context = context;
        // This keeps the handler that was installed when this object was built, so reports are
        // chained to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while reporting is caught so that the saved handler still runs.
        try {
            HealthIndicators.reportCrash(ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With no earlier handler, nothing runs after the report.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
