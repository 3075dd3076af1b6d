/*
 * Shows a toast from a background thread. create stores the message, the duration and a weak
 * reference to the activity, and show starts the thread. run then hands a ToastRunnable to the
 * activity's UI thread.
 */
package com.galvevo.android.tools;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ToastThread extends Thread {
	/**
	 * The values 0 and 1 match Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
	 */
	public static int DURATION_SHORT = 0;

	public static int DURATION_LONG = 1;

	private int duration;

	private WeakReference<Activity> activityRef;

	private String message;

	private ToastThread() {
	}

	private ToastThread(Activity argActivity, String argMessage) {
		activityRef = new WeakReference<Activity>(argActivity);
		message = argMessage;
	}

	public static ToastThread create(Activity argActivity, String argMessage,
			int argDuration) {
		ToastThread thread = new ToastThread(argActivity, argMessage);
		thread.duration = argDuration;
		return thread;
	}

	/**
	 * Thread.start may run only once, so calling show a second time on the same instance throws
	 * IllegalThreadStateException.
	 */
	public void show() {
		this.start();
		return;
	}

	@Override
	public void run() {
		// The weak reference may already be cleared, and in that case no toast is shown.
		Activity activity = activityRef.get();
		if (activity != null)
			activity.runOnUiThread(new ToastRunnable(this, activity, message,
					duration));
	}
}
