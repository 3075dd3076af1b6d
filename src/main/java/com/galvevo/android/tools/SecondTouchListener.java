/*
 * When the finger lifts while the owner is decrementing, clears that flag so the running
 * RepeatRunnable stops rescheduling itself. Returning false leaves the touch unconsumed.
 */
package com.galvevo.android.tools;

import android.view.MotionEvent;
import android.view.View;

class SecondTouchListener implements View.OnTouchListener {
	final RepeatController owner;

	SecondTouchListener(RepeatController owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP && RepeatController.isDecrementing(owner)) {
			RepeatController.setDecrementing(owner, false);
		}
		return false;
	}

}
