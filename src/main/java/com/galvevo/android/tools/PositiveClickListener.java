package com.galvevo.android.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * When the dialog's positive button is pressed, stores a true flag in the given preferences
 * through PromptDialogs.saveDismissed, then runs the activity's back-press handling.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	private final SharedPreferences preferences;
	private final Activity activity;
	
	PositiveClickListener(SharedPreferences prefs, Activity activity) {
		this.preferences = prefs;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		PromptDialogs.saveDismissed(preferences);
		activity.onBackPressed();
	}
}
