package com.norvefen.tools.bg;

import android.app.Activity;

/**
 * A record handed to the app's callbacks; it keeps the activity it is delivered to.
 */
public class BGRecords extends BGRecord {
	private Activity act;

	/**
	 * Copies each BGRecord field one at a time, so a field added to BGRecord must also be copied
	 * here or it is lost.
	 */
	public BGRecords(BGRecord record) {
		setDate(record.getDate());
		setTime(record.getTime());
		setMMOL(record.getMMOL());
		setMGDL(record.getMGDL());
		setACPC(record.getACPC());
		setMemo(record.getMemo());
		setDefaultUnit(record.getDefaultUnit());
	}

	public void execute(Activity act) {
		this.act = act;
	}
}
