/*
 * On a long press, marks the owner as incrementing and posts a RepeatRunnable that keeps
 * incrementing until the flag is cleared. Returning false leaves the event unconsumed.
 */
package com.galvevo.android.tools;

import android.view.View;

class FirstLongClickListener implements View.OnLongClickListener {
	final RepeatController owner;

	FirstLongClickListener(RepeatController owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onLongClick(View view) {
		RepeatController.setIncrementing(owner, true);
		RepeatController.getHandler(owner).post(new RepeatRunnable(owner));

		return false;
	}

}
