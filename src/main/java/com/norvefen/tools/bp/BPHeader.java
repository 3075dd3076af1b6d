package com.norvefen.tools.bp;

public class BPHeader {
	private int currentUser;
	private int baseYear;
	private int mem_type;
	private boolean person0_full;
	private int person0_idx;
	private boolean person1_full;
	private int person1_idx;
	private boolean person2_full;
	private int person2_idx;
	private boolean multiReadFunction;
	private byte[] rawData;

	public int getCurrentUser() {
		return this.currentUser;
	}

	public int getBaseYear() {
		return this.baseYear;
	}

	public int getMemType() {
		return this.mem_type;
	}

	/**
	 * Both values are looked up from the current mem_type, so they only mean something after
	 * setMemType has been called.
	 */
	public int getMaxRecordsPerUser() {
		return BPRawDataParser.getMaxRecordByMemType(mem_type);
	}

	public int getTotalUsers() {
		return BPRawDataParser.getTotalUsersByMemType(mem_type);
	}

	/**
	 * Only user indexes 0..2 are held; any other index reads as not full.
	 */
	public boolean getPersonFull(int iUserIndex) {
		if (iUserIndex == 0) {
			return this.person0_full;
		}
		if (iUserIndex == 1) {
			return this.person1_full;
		}
		if (iUserIndex == 2) {
			return this.person2_full;
		}
		return false;
	}

	/**
	 * Returns -1 for any index outside 0..2.
	 */
	public int getPersonIndex(int iUserIndex) {
		if (iUserIndex == 0) {
			return this.person0_idx;
		}
		if (iUserIndex == 1) {
			return this.person1_idx;
		}
		if (iUserIndex == 2) {
			return this.person2_idx;
		}
		return -1;
	}

	/**
	 * A base year of 255 is stored as 0; any other value is kept as given.
	 */
	public void setBaseYear(int base_year) {
		if (base_year != 255) {
			this.baseYear = base_year;
		} else {
			this.baseYear = 0;
		}
	}

	public void setCurrentUser(int current_user) {
		this.currentUser = current_user;
	}

	public void setMemType(int iMemType) {
		this.mem_type = iMemType;
	}

	public void setMultiReadFunction(boolean b) {
		this.multiReadFunction = b;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	/**
	 * Indexes outside 0..2 are ignored without error, and setPersonIndex below does the same.
	 */
	public void setPersonFull(int iUserIndex, boolean isFull) {
		if (iUserIndex == 0) {
			this.person0_full = isFull;
		}
		if (iUserIndex == 1) {
			this.person1_full = isFull;
		}
		if (iUserIndex == 2) {
			this.person2_full = isFull;
		}
	}

	public void setPersonIndex(int iUserIndex, int iIdx) {
		if (iUserIndex == 0) {
			this.person0_idx = iIdx;
		}
		if (iUserIndex == 1) {
			this.person1_idx = iIdx;
		}
		if (iUserIndex == 2) {
			this.person2_idx = iIdx;
		}
	}
}
