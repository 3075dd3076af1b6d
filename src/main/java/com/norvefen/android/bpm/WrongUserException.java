/*
 * Checked exception that carries only a message and adds no state.
 */
package com.norvefen.android.bpm;

public class WrongUserException extends Exception {
	public WrongUserException(String message) {
		super(message);
	}
}
