/*
 * Checked exception that carries only a message and adds no state.
 */
package com.norvefen.android.bpm;

public class NoBTCommandException extends Exception {
	public NoBTCommandException(String message) {
		super(message);
	}
}
