/*
 * Holds an activity, a message and a duration and shows them as a Toast when run. ToastThread
 * posts it through runOnUiThread, so the toast is built on the activity's UI thread.
 */
package com.galvevo.android.tools;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final ToastThread owner;
	private String message;
	private int duration;
	private Activity activity;
	
	private ToastRunnable(ToastThread owner) {
		this.owner = owner;
		this.message = null;
		this.activity = null;
	}
	
	public ToastRunnable(ToastThread owner, Activity activity, String message, int duration) {
		this.owner = owner;
		this.message = null;
		this.activity = null;
		this.message = message;
		this.activity = activity;
		this.duration = duration;
	}
	
	@Override
	public void run() {
		Toast.makeText(activity, message, duration).show();
	}
}
