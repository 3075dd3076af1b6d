package com.norvefen.tools.bg;

import android.app.Activity;

import java.util.ArrayList;

public class BGValues {
	private ArrayList<BGRecord> aRecordList;
	private Activity act;

	public BGValues() {
		aRecordList = new ArrayList<BGRecord>();
	}

	public void addRecord(BGRecord record) {
		aRecordList.add(record);
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller show up here.
	 */
	public ArrayList<BGRecord> getRecordList() {
		return aRecordList;
	}

	public void setAct(Activity act) {
		this.act = act;
	}
}
