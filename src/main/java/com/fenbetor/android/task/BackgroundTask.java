package com.fenbetor.android.task;

/**
 * Work that TaskRunner runs off the UI thread.
 */
public abstract class BackgroundTask<T> {
    /**
     * Any exception thrown here goes to TaskCallback.onFailure instead of a result.
     */
    public abstract T doInBackground() throws Exception;
}
