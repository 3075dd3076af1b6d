/*
 * Holds a decoded blood pressure measurement status: flags for body movement, irregular pulse and
 * measurement position, plus a cuff fit code and a pulse range code drawn from the constants
 * below. Each field starts at its normal default, which is a proper cuff fit, a pulse in range,
 * and false for the flags.
 */
package com.norvefen.tools.gatt.characteristic.bpm;

public class BpmMeasurementStatus {
	
	/**
	 * Cuff codes and pulse codes reuse the same small integers, so an int alone does not say which
	 * kind it is; pass each only to its own setter.
	 */
	public static final int CUFF_FITS_PROPERLY = 0;
	public static final int CUFF_FITS_LOOSE = 1;
	/**
	 * The pulse state uses three codes: 0 when in range, 1 when above the upper limit and 2 when
	 * below the lower limit.
	 */
	public static final int PULSE_STATE_IN_RANGE = 0;
	public static final int PULSE_STATE_EXCEEDS_UPPER_LIMIT = 1;
	public static final int PULSE_STATE_LESS_LOWER_LIMIT = 2;
	private boolean bBodyMovement = false;
	private int iCuffState = CUFF_FITS_PROPERLY;
	private boolean bIrregularPulse = false;
	private int iPulseState = PULSE_STATE_IN_RANGE;
	private boolean bProperMeasurementPosition = false;
	
	public boolean getBodyMovement() {
		return bBodyMovement;
	}
	public int getCuffState() {
		return iCuffState;
	}
	public boolean getIrregularPulse() {
		return bIrregularPulse;
	}
	public boolean getProperMeasurementPosition() {
		return bProperMeasurementPosition;
	}
	public int getPulseState() {
		return iPulseState;
	}
	public void setBodyMovement(boolean bodyMovement) {
		this.bBodyMovement = bodyMovement;
	}
	public void setCuffState(int cuffState) {
		this.iCuffState = cuffState;
	}
	public void setIrregularPulse(boolean irregularPulse) {
		this.bIrregularPulse = irregularPulse;
	}
	public void setProperMeasurementPosition(
			boolean properMeasurementPosition) {
		this.bProperMeasurementPosition = properMeasurementPosition;
	}
	public void setPulseState(int pulseState) {
		this.iPulseState = pulseState;
	}

}
