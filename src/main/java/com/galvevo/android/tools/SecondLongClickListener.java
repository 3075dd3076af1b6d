/*
 * On a long press, marks the owner as decrementing and posts a RepeatRunnable that repeats the
 * decrement every 50 ms until the flag is cleared.
 */
package com.galvevo.android.tools;

import android.view.View;

class SecondLongClickListener implements View.OnLongClickListener {
	final RepeatController owner;

	SecondLongClickListener(RepeatController owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {
		RepeatController.setDecrementing(owner, true);
		RepeatController.getHandler(owner).post(new RepeatRunnable(owner));
		return false;
	}
}
