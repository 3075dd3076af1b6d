/*
 * Ends the repeat that a long press started. When the finger lifts while the owner is
 * incrementing, it clears the flag, so RepeatRunnable stops rescheduling itself. Returning false
 * leaves the touch unconsumed.
 */
package com.galvevo.android.tools;

import android.view.MotionEvent;
import android.view.View;

class FirstTouchListener implements View.OnTouchListener {
	final RepeatController owner;

	FirstTouchListener(RepeatController owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP && RepeatController.isIncrementing(owner)) {
			RepeatController.setIncrementing(owner, false);
		}
		return false;
	}

}
