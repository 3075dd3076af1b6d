package com.fenbetor.android.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that holds its activity or fragment weakly and passes it to both steps; it is null
 * there once the target has been collected.
 */
public abstract class ContextAsyncTask<P, G, R, C> extends AsyncTask<P, G, R> {
    private final WeakReference<C> targetRef;

    public ContextAsyncTask(C target) {
        targetRef = new WeakReference<C>(target);
    }

    /**
     * The target is null once it has been collected; check before use. This runs off the UI
     * thread.
     */
    protected abstract R doInBackground(C target, P... params);

    protected void onPostExecute(C target, R result) {
    }

    @Override
    protected final R doInBackground(P... params) {
        // Final, so subclasses override the forms that take the target.
        return doInBackground(targetRef.get(), params);
    }

    @Override
    protected final void onPostExecute(R result) {
        onPostExecute(targetRef.get(), result);
    }
}
