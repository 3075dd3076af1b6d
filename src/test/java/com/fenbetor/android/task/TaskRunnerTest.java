package com.fenbetor.android.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenbetor.android.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TaskRunner runs the work off the UI thread and calls back on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TaskRunnerTest {

    @Test
    public void resultAndFailureArriveOnMainThread() {
        // The task reports which thread it ran on, so "worker" proves the work left the main
        // looper.
        Callback ok = run(new BackgroundTask<String>() {
            public String doInBackground() {
                return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
            }
        });
        assertEquals("worker", ok.result);
        assertNull(ok.error);
        assertTrue(ok.onMain);

        Callback failed = run(new BackgroundTask<String>() {
            public String doInBackground() throws Exception {
                throw new IllegalStateException("db");
            }
        });
        assertNull(failed.result);
        assertEquals("db", failed.error.getMessage());
        assertTrue(failed.onMain);
    }

    /**
     * Polls for up to 5 s. Each pass idles the main looper so callbacks posted there get
     * delivered, then sleeps so the worker can finish.
     */
    private Callback run(BackgroundTask<String> task) {
        Callback cb = new Callback();
        TaskRunner.execute(task, cb);
        long end = System.currentTimeMillis() + 5000;
        while (!cb.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        // Fails here rather than later on null fields if neither callback arrived in time.
        assertTrue(cb.done);
        return cb;
    }

    static class Callback implements TaskCallback<String> {
        String result;
        Exception error;
        boolean done, onMain;

        public void onSuccess(String r) {
            result = r;
            finish();
        }

        public void onFailure(Exception e) {
            error = e;
            finish();
        }

        /**
         * Records the thread at callback time so the test can check delivery on the main looper.
         */
        private void finish() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }
}
