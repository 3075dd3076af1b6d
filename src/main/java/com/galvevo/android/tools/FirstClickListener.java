/*
 * Turns each click on its view into one increment of the owning RepeatController.
 */
package com.galvevo.android.tools;

import android.view.View;

class FirstClickListener implements View.OnClickListener {
	final RepeatController owner;

	FirstClickListener(RepeatController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.increment();
	}
}
