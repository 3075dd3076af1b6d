package com.norvefen.tools.bp;

import android.app.Activity;

import java.util.ArrayList;

public class BPValues {
	private ArrayList<BPRecord> aRecordList;
	private Activity act;

	public BPValues() {
		aRecordList = new ArrayList<BPRecord>();
	}

	public void addRecord(BPRecord record) {
		aRecordList.add(record);
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller show up here.
	 */
	public ArrayList<BPRecord> getRecordList() {
		return aRecordList;
	}

	public void setAct(Activity act) {
		this.act = act;
	}
}
