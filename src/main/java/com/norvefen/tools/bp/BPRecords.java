package com.norvefen.tools.bp;

import android.app.Activity;

/**
 * A record handed to the app's callbacks; it keeps the activity it is delivered to.
 */
public class BPRecords extends BPRecord {
	private Activity act;

	/**
	 * Copies each BPRecord field one at a time, so a field added to BPRecord must also be copied
	 * here or it is lost.
	 */
	public BPRecords(BPRecord record) {
		setDate(record.getDate());
		setTime(record.getTime());
		setSystolic(record.getSystolic());
		setDiastolic(record.getDiastolic());
		setPulse(record.getPulse());
		setIHB(record.getIHB());
		setMultiRead(record.getMultiRead());
		setMemo(record.getMemo());
		setUserID(record.getUserID());
	}

	public void execute(Activity act) {
		this.act = act;
	}
}
