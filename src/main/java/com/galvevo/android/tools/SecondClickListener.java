/*
 * Turns each click on its view into one decrement of the owning RepeatController.
 */
package com.galvevo.android.tools;

import android.view.View;

class SecondClickListener implements View.OnClickListener {
	final RepeatController owner;

	SecondClickListener(RepeatController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.decrement();
	}

}
