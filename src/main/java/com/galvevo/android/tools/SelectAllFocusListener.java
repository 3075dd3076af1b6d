/*
 * When the EditText it is attached to gains focus, selects all of its text so that typing replaces
 * the old value.
 */
package com.galvevo.android.tools;

import android.view.View;
import android.widget.EditText;

class SelectAllFocusListener implements View.OnFocusChangeListener {
	final RepeatController owner;
	
	SelectAllFocusListener(RepeatController owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			((EditText) view).selectAll();
		}
	}

}
