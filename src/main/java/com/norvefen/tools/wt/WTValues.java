/*
 * Collects parsed WTRecord objects along with a status and a type value, and sorts them
 * chronologically on request. The static counter is shared with BTCommands and WTHeader and
 * controls whether parsing produces records.
 */
package com.norvefen.tools.wt;

import com.norvefen.android.bt.command.BTCommands;

import java.util.ArrayList;
import java.util.Collections;

public class WTValues {
	/**
	 * parseValuesHexData reads records only while this shared value is 0.
	 */
	public static int counter;
	private ArrayList<WTRecord> aRecordList;
	private int iStatus;
	private int iType;
	
	public WTValues() {
		this.aRecordList = new ArrayList();
		// While counter is nonzero, each new instance increments BTCommands.counter.
		if (counter != 0) {
			BTCommands.counter += 1;
		}
	}

	public void addRecord(WTRecord mRecord) {
		this.aRecordList.add(mRecord);
	}

	public ArrayList<WTRecord> getRecordList() {
		return this.aRecordList;
	}

	public int getStatus() {
		return this.iStatus;
	}

	public int getType() {
		return this.iType;
	}

	public void setStatus(int iStatus) {
		this.iStatus = iStatus;
	}

	public void setType(int iType) {
		this.iType = iType;
	}

	/**
	 * Sorts ascending by WTRecord.getSeed, so records without a date or time come first.
	 */
	public void sortRecordList() {
		Collections.sort(aRecordList);
	}
}
