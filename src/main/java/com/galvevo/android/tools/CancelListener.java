/*
 * Finishes the given activity through PromptDialogs.exitApp when the dialog is cancelled rather
 * than answered.
 */
package com.galvevo.android.tools;

import android.app.Activity;
import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	private final Activity activity;

	CancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		PromptDialogs.exitApp(activity);
  	}
}
