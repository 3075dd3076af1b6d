/*
 * Runs one Runnable on its own background-priority HandlerThread: dispatch starts the thread,
 * posts a wrapper to its Looper and can tear the thread down when the work ends. Without
 * stop-after-finish, the thread keeps looping until the caller calls release on the returned task.
 * release empties the Handler queue, quits the Looper and interrupts the thread.
 */
package com.fenbetor.android.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

/**
 * 后台运行Runnable或Handler.Callback的类。可选择在运行完成后停止HandlerThread线程。
 */
public class BackgroundTask {

    private Handler.Callback callback;
    private Runnable runnable;

    //0:default 1:runnable 2:callback
    private int mode = 0; //运行模式

    private HandlerThread thread;
    private Handler handler;

    public BackgroundTask(String threadName, Runnable runnable) {
        thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
        this.runnable = runnable;
        mode = 1;
    }


    public static BackgroundTask runAsync(Runnable runnable) {
        return runAsyncStopAfter(runnable, false);
    }

    public static BackgroundTask runAsyncStopAfter(Runnable runnable, final boolean isStopAfterFinish) {
        return new BackgroundTask(runnable).dispatch(isStopAfterFinish);
    }

    public BackgroundTask(Runnable runnable) {
        this("", runnable);
    }


    private BackgroundTask dispatch(final boolean isStopAfterFinish) {

        // A newly constructed thread is in state NEW, so dispatch starts it; getLooper below then
        // blocks until the thread has prepared its Looper.
        if (!thread.getState().equals(Thread.State.RUNNABLE))
            thread.start();

        if (mode == 1) {
            //create handler
            handler = new Handler(thread.getLooper());

            // An exception from the task is printed and the thread is released, so a failed task
            // also ends its thread even when stop-after-finish is off.
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                        release();
                    }
                    if (isStopAfterFinish)
                        release();
                }
            };

            handler.post(command);
        } else if (mode == 2) {
            //create handler
            handler = new Handler(thread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Boolean result = true;
                    try {
                        result = callback.handleMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        release();
                    }
                    if (isStopAfterFinish)
                        release();
                    return result;
                }
            });
        }
        return this;
    }

    /**
     * handler is only assigned in dispatch, so release must come after it; pending posts are
     * dropped before the Looper quits.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (thread.getLooper() != null)
            thread.getLooper().quit();
        if (thread.isAlive()) {
            thread.interrupt();
        }
    }

}
