package com.fenbetor.android.task;

/**
 * Result of a BackgroundTask, delivered on the UI thread.
 */
public interface TaskCallback<T> {
    void onSuccess(T result);

    /**
     * Gets the exception the task threw; onSuccess is not called in that case.
     */
    void onFailure(Exception e);
}
