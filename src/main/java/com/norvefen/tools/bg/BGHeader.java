package com.norvefen.tools.bg;

public class BGHeader {
	/**
	 * mmol/l
	 */
	public static final int UNIT_MMOL = 0x00;

	/**
	 * mg/dl
	 */
	public static final int UNIT_MGDL = 0x01;

	private int iUnits = 0;

	private int iRecords;
	private int iOffsets;

	public int getOffsets() {
		return iOffsets;
	}

	public int getRecords() {
		return iRecords;
	}

	public int getUnit() {
		return iUnits;
	}

	public void setOffsets(int iOffsets) {
		this.iOffsets = iOffsets;
	}

	public void setRecords(int iRecords) {
		this.iRecords = iRecords;
	}

	public void setUnit(int iUnits) {
		this.iUnits = iUnits;
	}

}
