/*
 * Finishes the given activity through PromptDialogs.exitApp when the dialog's negative button is
 * pressed.
 */
package com.galvevo.android.tools;

import android.app.Activity;
import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	NegativeClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		PromptDialogs.exitApp(activity);
	}
}
