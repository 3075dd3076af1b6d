package com.norvefen.tools.bp;

/**
 * The three measurement reservation times of a blood pressure monitor (slots 1..3).
 */
public class ReservationInfo {
	private String[] aReservationTime = new String[3];

	/**
	 * Slots are 1-based, so slot 1 goes to index 0. Slot 0 or 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setReservationTime(int iSlot, String sTime) {
		aReservationTime[iSlot - 1] = sTime;
	}
}
