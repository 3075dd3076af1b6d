package com.fenbetor.android.task;

import android.os.AsyncTask;

/**
 * Runs a BackgroundTask on the AsyncTask pool and hands its result or exception to the callback on
 * the UI thread. A cancelled task calls back nothing.
 */
public class TaskRunner {

    /**
     * Returns the task so it can be passed to BaseActivity.addTask and cancelled with the screen.
     */
    public static <T> AsyncTask execute(final BackgroundTask<T> task, final TaskCallback<T> callback) {
        return new AsyncTask<Void, Void, Object>() {
            private Exception error;

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return task.doInBackground();
                } catch (Exception e) {
                    error = e;
                    // A null result with error set means failure. A task that returns null
                    // normally succeeds with null.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null callback is allowed when no one needs the result.
                if (callback == null) return;
                if (error != null) callback.onFailure(error);
                else callback.onSuccess((T) result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
