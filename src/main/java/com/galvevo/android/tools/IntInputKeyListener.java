/*
 * On each key event, parses the field's text as a decimal int into the owner's value. Text that
 * does not parse, such as "" or "12a", leaves the previous value in place.
 */
package com.galvevo.android.tools;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class IntInputKeyListener implements View.OnKeyListener {
	final RepeatController owner;

	IntInputKeyListener(RepeatController owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		EditText editText = (EditText) view;
		int oldValue = owner.value;
		try {
			owner.value = Integer.parseInt(editText.getText().toString());
		} catch (NumberFormatException nfe) {
			owner.value = oldValue;
		}
		return false;
	}

}
