/*
 * Does one repeat step. While the increment or decrement flag is set, it changes the value and
 * posts a fresh copy of itself 50 ms later, so clearing the flag ends the chain. Outside debug
 * mode, only incrementing runs when both flags are set.
 */
package com.galvevo.android.tools;

class RepeatRunnable implements Runnable {
	final RepeatController owner;

	RepeatRunnable(RepeatController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		if (RepeatController.isIncrementing(owner)) {
			owner.increment();

			RepeatController.getHandler(owner).postDelayed(new RepeatRunnable(owner), 50L);

			if (!RepeatController.debugMode) {
				return;
			}
		}

		if (RepeatController.isDecrementing(owner)) {
			owner.decrement();

			RepeatController.getHandler(owner).postDelayed(new RepeatRunnable(owner), 50L);
		}
	}
}
