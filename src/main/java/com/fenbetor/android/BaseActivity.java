package com.fenbetor.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: a loading dialog, the manager for dialog fragments and background
 * tasks that end with the screen.
 */
public class BaseActivity extends FragmentActivity {

    /** set by the main screen before super.onCreate */
    protected boolean isMainActivity;

    /**
     * Created on the first showLoading and reused afterwards, so later calls only change the
     * message.
     */
    private ProgressDialog loadingDialog;
    private final List<AsyncTask> tasks = new ArrayList<AsyncTask>();

    public void showLoading(String text) {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Taps outside do not close it. Back can still cancel it, since a ProgressDialog is
            // cancelable by default.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /** true while the loading dialog shows */
    public boolean isReadingInProgress() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    /** The task is cancelled when the screen is destroyed. */
    public void addTask(AsyncTask task) {
        // Kept until onDestroy, even after the task has finished. Cancelling a finished task has
        // no effect.
        tasks.add(task);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog does not outlive the screen's window.
        dismissLoading();
        // cancel(true) interrupts a running task. Its onPostExecute is then not called.
        for (AsyncTask task : tasks) task.cancel(true);
        tasks.clear();
        super.onDestroy();
    }
}
